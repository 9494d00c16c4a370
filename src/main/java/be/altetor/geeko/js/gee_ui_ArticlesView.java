/*
 * Builds a Titanium table view that lists article posts for one category. The JavaScript logic is
 * written as Rhino runtime calls inside one NativeFunction subclass, and functionId picks which
 * body runs. Running the script (id 0) calls a setup function (id 1), which installs
 * gk.ui.createArticlesView (id 2) and gk.ui.createRows (id 5). createArticlesView loads posts
 * through gk.model.listPosts, turns them into rows with createRows, creates the table and
 * registers two Ti.App listeners (ids 3 and 4). Those listeners run in its activation scope, so
 * they read and replace its _args, data and av: one asks gk.model.loadFromNet to reload the
 * category, the other rebuilds the rows on app:refresh.ok.
 */
package be.altetor.geeko.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Each instance is one callable JavaScript function; its parent scope is set at construction, and
 * that scope is where the handler bodies look up outer variables.
 */
public class gee_ui_ArticlesView extends NativeFunction implements Script {
  /**
   * Divides $$.platformHeight to give the table's minRowHeight; for example, a height of 480 gives
   * a minimum of about 68.6 per row.
   */
  private static Integer HEIGHT_DIVISOR = new Integer(7);
  /**
   * Divides $$.platformWidth to give the title label's left offset, which leaves room for the
   * image; a width of 320 gives about 71.1.
   */
  private static Double LABEL_WIDTH_DIVISOR = OptRuntime.wrapDouble(4.5);
  /**
   * Used as both the bottom and right margin of each title label.
   */
  private static Integer LABEL_MARGIN = new Integer(5);
  /**
   * Divides $$.platformWidth to give the thumbnail width; a width of 320 gives about 58.2, which
   * is narrower than the title's left offset, so the two do not overlap.
   */
  private static Double IMAGE_WIDTH_DIVISOR = OptRuntime.wrapDouble(5.5);
  /**
   * Points at the top-level script instance; every nested function created here copies it from its
   * creator, so all of them share one owner.
   */
  private gee_ui_ArticlesView scriptOwner;
  /**
   * Chooses the body that call runs and the metadata the getters report; 0 is the top-level
   * script.
   */
  private int functionId;

  /**
   * Runs once as the script body. It stores two functions on gk.ui, and both have this call's
   * activation as their parent scope.
   */
  private static Object setupUi(gee_ui_ArticlesView function,Context cx,Scriptable scope,Scriptable thisObj,Object[] args){
    // A fresh activation holds this call's arguments and locals; entering it makes name lookups
    // start here, and it must be exited even when a step throws.
    Scriptable activation=ScriptRuntime.createFunctionActivation(function,function.getParentScope(),args);
    ScriptRuntime.enterActivationFunction(cx,activation);
    try {
      // gk.ui is looked up through the activation each time, so a gk defined in an outer scope
      // must already exist, or the lookup fails.
      Object ui=ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"gk"),"ui",cx,activation);
      gee_ui_ArticlesView createArticlesView=new gee_ui_ArticlesView(activation,cx,2);
      createArticlesView.scriptOwner=function.scriptOwner;
      ScriptRuntime.setObjectProp(ui,"createArticlesView",createArticlesView,cx);
      // gk.ui is read a second time instead of reusing ui; both reads resolve the same gk.ui
      // unless the first assignment replaced gk itself.
      Object uiForRows=ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"gk"),"ui",cx,activation);
      gee_ui_ArticlesView createRows=new gee_ui_ArticlesView(activation,cx,5);
      createRows.scriptOwner=function.scriptOwner;
      ScriptRuntime.setObjectProp(uiForRows,"createRows",createRows,cx);
      return Undefined.instance;
    } finally {
      ScriptRuntime.exitActivationFunction(cx);
    }
  }

  /**
   * Body of gk.ui.createArticlesView(_args): returns the new table view. Its activation stays
   * reachable through the two listeners it registers, so later events work on this call's _args,
   * data and av.
   */
  private static Object buildArticlesView(gee_ui_ArticlesView function,Context cx,Scriptable scope,Scriptable thisObj,Object[] args){
    Scriptable activation=ScriptRuntime.createFunctionActivation(function,function.getParentScope(),args);
    ScriptRuntime.enterActivationFunction(cx,activation);
    try {
      // data = gk.model.listPosts(_args.category); bind finds the activation slot, so the value is
      // local to this call.
      ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"data"),OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"gk"),"model",cx,activation),"listPosts",cx,activation),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"_args"),"category",cx,activation),cx,activation),cx,activation,"data");
      // Starts with an empty array so the no-data branch has somewhere to push its placeholder
      // row.
      ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"dataRows"),OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs,null,0,cx,activation),cx,activation,"dataRows");
      // Any falsy result from listPosts, such as null, undefined or 0, counts as no data; an empty
      // array is truthy in JavaScript and goes to the else branch.
      if(!ScriptRuntime.toBoolean(ScriptRuntime.name(cx,activation,"data"))){
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"Ti"),"API",cx,activation),"debug",cx,activation),ScriptRuntime.lastStoredScriptable(cx),">>>>>>>>>>>>> No Data",cx,activation);
        // One placeholder row with no child arrow and white text tells the user there are no
        // recent articles and to refresh for older ones.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"dataRows"),"push",cx,activation),ScriptRuntime.lastStoredScriptable(cx),OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"Ti"),"UI",cx,activation),"createTableViewRow",cx,activation),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"title","hasChild","color"},new Object[]{"Pas d\'articles récents dans cette catégorie\nappuyer sur refresh pour consulter des articles anciens",Boolean.FALSE,"#ffffff"},new int[]{0,0,0},cx,activation),cx,activation),cx,activation);
      } else {
        // The second argument is true only when _args.category loosely equals 0 (so 0 or "0");
        // createRows then files post ids under "une" instead of under each post's category.
        ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"dataRows"),OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"gk"),"ui",cx,activation),"createRows",cx,activation),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.name(cx,activation,"data"),!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"_args"),"category",cx,activation),OptRuntime.zeroObj) ? Boolean.FALSE : Boolean.TRUE,cx,activation),cx,activation,"dataRows");
      }
      // gk.combine merges _args with the table settings; which side wins on a shared key depends
      // on gk.combine. bottom is set to $$.bannerHeight, and the background comes from the theme's
      // gkDarkGrey.
      ScriptRuntime.setName(ScriptRuntime.bind(cx,activation,"av"),OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"Ti"),"UI",cx,activation),"createTableView",cx,activation),ScriptRuntime.lastStoredScriptable(cx),OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,activation,"gk"),"combine",cx,activation),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.name(cx,activation,"_args"),ScriptRuntime.newObjectLiteral(new Object[]{"minRowHeight","data","backgroundColor","bottom"},new Object[]{OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"$$"),"platformHeight",cx,activation)) / ScriptRuntime.toNumber(HEIGHT_DIVISOR)),ScriptRuntime.name(cx,activation,"dataRows"),ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"gk"),"ui",cx,activation),"theme",cx,activation),"gkDarkGrey",cx,activation),ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"$$"),"bannerHeight",cx,activation)},new int[]{0,0,0,0},cx,activation),cx,activation),cx,activation),cx,activation,"av");
      // getPropFunctionAndThis stores Ti.App as the pending this-object, which
      // lastStoredScriptable reads on the next line; nothing may run between the two calls.
      Callable addRefreshListener=ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"Ti"),"App",cx,activation),"addEventListener",cx,activation);
      Scriptable refreshApp=ScriptRuntime.lastStoredScriptable(cx);
      // The handler's parent scope is this activation, so when it runs it can see _args and reach
      // gk.model through the scope chain.
      gee_ui_ArticlesView refreshHandler=new gee_ui_ArticlesView(activation,cx,3);
      refreshHandler.scriptOwner=function.scriptOwner;
      // Listeners are added only after av is assigned, because the refresh.ok handler calls
      // av.setData.
      OptRuntime.call2(addRefreshListener,refreshApp,"app:postsView.refresh",refreshHandler,cx,activation);
      // A second lookup of addEventListener for the success event; the same stored-this pairing
      // applies.
      Callable addRefreshOkListener=ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,activation,"Ti"),"App",cx,activation),"addEventListener",cx,activation);
      Scriptable refreshOkApp=ScriptRuntime.lastStoredScriptable(cx);
      // The parent scope is again this activation, so the handler's assignment to data replaces
      // this call's data and setData targets this call's av.
      gee_ui_ArticlesView refreshOkHandler=new gee_ui_ArticlesView(activation,cx,4);
      refreshOkHandler.scriptOwner=function.scriptOwner;
      OptRuntime.call2(addRefreshOkListener,refreshOkApp,"app:refresh.ok",refreshOkHandler,cx,activation);
      // av is read back by name, so any handler that reassigned it before this line would change
      // the return value.
      return ScriptRuntime.name(cx,activation,"av");
    } finally {
      ScriptRuntime.exitActivationFunction(cx);
    }
  }

  /**
   * Handler for app:postsView.refresh. It has no activation of its own: every name is looked up
   * from the parent scope, which is the matching createArticlesView activation.
   */
  private static Object onPostsRefresh(gee_ui_ArticlesView function,Context cx,Scriptable scope,Scriptable thisObj,Object[] args){
    Scriptable parentScope=function.getParentScope();
    // padArguments fills in undefined when the event arrives with no argument, so e is always
    // defined as a variable, though it may hold undefined.
    Object e=(args.length < 1 ? ScriptRuntime.padArguments(args,1) : args)[0];
    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"API",cx,parentScope),"debug",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object)ScriptRuntime.add("refresh _args.category: ",ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"_args"),"category",cx,parentScope))," == e.Category :"),ScriptRuntime.getObjectProp(e,"Category",cx,parentScope),cx)," ??"),cx,parentScope);
    // Loose equality between _args.category and e.Category (note the capital C), so category 3
    // matches an event Category of "3"; each open view reloads only its own category.
    if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"_args"),"category",cx,parentScope),ScriptRuntime.getObjectProp(e,"Category",cx,parentScope))){
      // Calls loadFromNet("geeko", true, category); nothing here waits for its result, and the
      // view is updated only when app:refresh.ok arrives.
      OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"gk"),"model",cx,parentScope),"loadFromNet",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),new Object[]{"geeko",Boolean.TRUE,ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"_args"),"category",cx,parentScope)},cx,parentScope);
    }
    return Undefined.instance;
  }

  /**
   * Handler for app:refresh.ok. It refreshes only the view whose _args.category loosely equals the
   * event's Category.
   */
  private static Object onRefreshOk(gee_ui_ArticlesView function,Context cx,Scriptable scope,Scriptable thisObj,Object[] args){
    Scriptable parentScope=function.getParentScope();
    Object e=(args.length < 1 ? ScriptRuntime.padArguments(args,1) : args)[0];
    // The event is serialised with JSON.stringify only for the debug log.
    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"API",cx,parentScope),"debug",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add(ScriptRuntime.add((Object)ScriptRuntime.add("refresh OK",OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"stringify",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),e,cx,parentScope)),"    >>>>>> _args.category: "),ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"_args"),"category",cx,parentScope),cx),cx,parentScope);
    if(ScriptRuntime.eq(ScriptRuntime.getObjectProp(e,"Category",cx,parentScope),ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"_args"),"category",cx,parentScope))){
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"API",cx,parentScope),"debug",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add("category apres refresh: ",ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"_args"),"category",cx,parentScope)),cx,parentScope);
      // bind resolves data to the enclosing activation's slot, so this replaces the data that
      // createArticlesView loaded instead of creating a new variable.
      ScriptRuntime.setName(ScriptRuntime.bind(cx,parentScope,"data"),OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"gk"),"model",cx,parentScope),"listPosts",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"_args"),"category",cx,parentScope),cx,parentScope),cx,parentScope,"data");
      if(!ScriptRuntime.toBoolean(ScriptRuntime.name(cx,parentScope,"data"))){
        // When listPosts returns nothing falsy-free, only an alert is shown and the table keeps
        // its current rows.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"gk"),"ui",cx,parentScope),"alert",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"pas de posts dans cette catégorie",cx,parentScope);
      } else {
        // Uses the same rule for "une" as createArticlesView (category loosely equal to 0), so a
        // refreshed view files positions under the same key as the first build.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"av"),"setData",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"gk"),"ui",cx,parentScope),"createRows",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.name(cx,parentScope,"data"),!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"_args"),"category",cx,parentScope),OptRuntime.zeroObj) ? Boolean.FALSE : Boolean.TRUE,cx,parentScope),cx,parentScope);
      }
    }
    return Undefined.instance;
  }

  /**
   * Body of gk.ui.createRows(posts, isUne). It returns an array of table rows in the same order as
   * posts, records each post's id in the shared POSITIONS map, and links each row to its
   * neighbours through prevId and nextId.
   */
  private static Object createPostRows(gee_ui_ArticlesView function,Context cx,Scriptable scope,Scriptable thisObj,Object[] args){
    Scriptable parentScope=function.getParentScope();
    // Pads missing arguments with undefined so that args[0] and args[1] can always be read.
    if(args.length < 2){
      args=ScriptRuntime.padArguments(args,2);
    }
    Object posts=args[0];
    Object isUne=args[1];
    Scriptable rows=OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs,null,0,cx,parentScope);
    // i and x both start at 0 and rise by 1 together, so they are always equal; x indexes posts
    // and i indexes rows.
    Double i=OptRuntime.zeroObj;
    Double x=OptRuntime.zeroObj;
    // length is read once before the loop, so posts added to the array during the loop are not
    // visited.
    Object length=ScriptRuntime.getObjectProp(posts,"length",cx,parentScope);
    // cmp_LT uses JavaScript comparison; if length is undefined, the comparison is false and an
    // empty array is returned.
    while(ScriptRuntime.cmp_LT(x,length)){
      Object post=ScriptRuntime.getObjectElem(posts,x,cx,parentScope);
      // Writes the index back onto the post object itself, which changes the caller's data.
      ScriptRuntime.setObjectProp(post,"position",x,cx);
      if(!ScriptRuntime.toBoolean(isUne)){
        // Only on the first post is the list under the first post's category replaced with a new
        // array; later posts push onto whatever list their own category key already holds.
        if(ScriptRuntime.eq(x,OptRuntime.zeroObj)){
          // POSITIONS is looked up by name through the parent scope, so it must already exist
          // there as an object.
          ScriptRuntime.setObjectElem(ScriptRuntime.name(cx,parentScope,"POSITIONS"),ScriptRuntime.getObjectProp(post,"category",cx,parentScope),OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs,null,0,cx,parentScope),cx);
        }
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,parentScope,"POSITIONS"),ScriptRuntime.getObjectProp(post,"category",cx,parentScope),cx,parentScope),"push",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.getObjectProp(post,"id",cx,parentScope),cx,parentScope);
      } else {
        if(ScriptRuntime.eq(x,OptRuntime.zeroObj)){
          // In the "une" case, a call with at least one post always starts the "une" list empty,
          // so the list holds exactly this call's ids in order.
          ScriptRuntime.setObjectElem(ScriptRuntime.name(cx,parentScope,"POSITIONS"),"une",OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs,null,0,cx,parentScope),cx);
        }
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,parentScope,"POSITIONS"),"une",cx,parentScope),"push",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.getObjectProp(post,"id",cx,parentScope),cx,parentScope);
      }
      // The post must provide getHumaneDate; its result becomes the date label's text.
      Object date=OptRuntime.callProp0(post,"getHumaneDate",cx,parentScope);
      // An auto-height row with a child arrow, to which the image and text column are added.
      Object row=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createTableViewRow",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"height","hasChild"},new Object[]{"auto",Boolean.TRUE},new int[]{0,0},cx,parentScope),cx,parentScope);
      Object textContainer=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createView",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"layout","height"},new Object[]{"vertical","auto"},new int[]{0,0},cx,parentScope),cx,parentScope);
      Object title=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createLabel",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"text","height","left","bottom","right","color"},new Object[]{ScriptRuntime.getObjectProp(post,"title",cx,parentScope),"auto",OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"$$"),"platformWidth",cx,parentScope)) / ScriptRuntime.toNumber(LABEL_WIDTH_DIVISOR)),LABEL_MARGIN,LABEL_MARGIN,"white"},new int[]{0,0,0,0,0,0},cx,parentScope),cx,parentScope);
      Object creaDate=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createLabel",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"text","textAlign","height","color","top","right","font"},new Object[]{date,"right","auto",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"gk"),"ui",cx,parentScope),"theme",cx,parentScope),"gkRed",cx,parentScope),OptRuntime.zeroObj,OptRuntime.zeroObj,ScriptRuntime.newObjectLiteral(new Object[]{"fontSize","fontColor"},new Object[]{"10dp",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"gk"),"ui",cx,parentScope),"theme",cx,parentScope),"gkLightGrey",cx,parentScope)},new int[]{0,0},cx,parentScope)},new int[]{0,0,0,0,0,0,0},cx,parentScope),cx,parentScope);
      Object imgSrc=ScriptRuntime.getObjectProp(post,"image",cx,parentScope);
      Object im=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createImageView",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{"image","left","width"},new Object[]{imgSrc,OptRuntime.zeroObj,OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"$$"),"platformWidth",cx,parentScope)) / ScriptRuntime.toNumber(IMAGE_WIDTH_DIVISOR))},new int[]{0,0,0},cx,parentScope),cx,parentScope);
      // The date is added before the title, so it sits on top in the vertical layout.
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(textContainer,"add",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),creaDate,cx,parentScope);
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(textContainer,"add",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),title,cx,parentScope);
      // The image is pinned to the left at width 0 offset, and the text column follows it; the
      // title's left offset keeps the text clear of the image.
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(row,"add",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),im,cx,parentScope);
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(row,"add",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),textContainer,cx,parentScope);
      // The row keeps a reference to its post, so later rows can read the previous post's id
      // through rows[i-1].Post.
      ScriptRuntime.setObjectProp(row,"Post",post,cx);
      // Empty strings mark "no neighbour"; the first row keeps prevId "" and the last keeps nextId
      // "".
      ScriptRuntime.setObjectProp(row,"prevId","",cx);
      ScriptRuntime.setObjectProp(row,"nextId","",cx);
      // Link the row with the previous one for prev/next navigation
      if(ScriptRuntime.cmp_LT(OptRuntime.zeroObj,i)){
        // For ids a, b, c: row 1 gets prevId a and row 0 gets nextId b; row 2 gets prevId b and
        // row 1 gets nextId c.
        ScriptRuntime.setObjectProp(row,"prevId",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(rows,OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) - ScriptRuntime.toNumber(OptRuntime.oneObj)),cx,parentScope),"Post",cx,parentScope),"id",cx,parentScope),cx);
        ScriptRuntime.setObjectProp(ScriptRuntime.getObjectElem(rows,OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) - ScriptRuntime.toNumber(OptRuntime.oneObj)),cx,parentScope),"nextId",ScriptRuntime.getObjectProp(post,"id",cx,parentScope),cx);
      }
      Double nextI=OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + 1.0);
      // The row is stored only after the neighbour links are set, because the linking reads
      // rows[i-1], which must already be filled.
      ScriptRuntime.setObjectElem((Object)rows,(Object)i,row,cx);
      x=OptRuntime.wrapDouble(ScriptRuntime.toNumber(x) + 1.0);
      i=nextI;
    }
    return rows;
  }

  /**
   * Top-level body (id 0): initScript declares the script's top-level names in scope; it then
   * builds the setup function and calls it once with no arguments.
   */
  private static Object runScript(gee_ui_ArticlesView function,Context cx,Scriptable scope,Scriptable thisObj,Object[] args){
    ScriptRuntime.initScript(function,thisObj,cx,scope,false);
    gee_ui_ArticlesView setup=new gee_ui_ArticlesView(scope,cx,1);
    // The top-level instance becomes the owner that setupUi passes on to every function it
    // creates.
    setup.scriptOwner=function;
    // getValueFunctionAndThis stores the this-object that lastStoredScriptable passes to call0.
    return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(setup,cx),ScriptRuntime.lastStoredScriptable(cx),cx,scope);
  }

  /**
   * Produces the top-level script instance (id 0) that main hands to the runner.
   */
  public gee_ui_ArticlesView(){
    this.functionId=0;
  }

  /**
   * Every branch makes the same initScriptFunction call, so any id, including 1, is set up against
   * declaringScope in the same way.
   */
  public gee_ui_ArticlesView(Scriptable declaringScope,Context cx,int id){
    functionId=id;
    switch(id){
      case 2:
        initScriptFunction(cx,declaringScope);
        break;
      case 3:
        initScriptFunction(cx,declaringScope);
        break;
      case 4:
        initScriptFunction(cx,declaringScope);
        break;
      case 5:
        initScriptFunction(cx,declaringScope);
        break;
      default:
        initScriptFunction(cx,declaringScope);
        break;
    }
  }

  /**
   * Passes a new top-level instance and the command-line arguments to Titanium's script runner.
   */
  public static void main(String[] args){
    TiScriptRunner.main(new gee_ui_ArticlesView(),args);
  }

  // Every compiled JS function shares this class; functionId selects its body
  @Override
  public final Object call(Context cx,Scriptable scope,Scriptable thisObj,Object[] args){
    // Without an active top-level call, doTopCall sets one up and calls back into call, which then
    // reaches the switch.
    if(!ScriptRuntime.hasTopCall(cx))
      return ScriptRuntime.doTopCall(this,cx,scope,thisObj,args);
    // An id outside 1 to 5 runs the top-level script body.
    switch(functionId){
      case 1:
        return setupUi(this,cx,scope,thisObj,args);
      case 2:
        return buildArticlesView(this,cx,scope,thisObj,args);
      case 3:
        return onPostsRefresh(this,cx,scope,thisObj,args);
      case 4:
        return onRefreshOk(this,cx,scope,thisObj,args);
      case 5:
        return createPostRows(this,cx,scope,thisObj,args);
      default:
        return runScript(this,cx,scope,thisObj,args);
    }
  }

  @Override
  public final Object exec(Context cx,Scriptable scope){
    // Runs the instance with scope as both scope and this, and with null arguments; only the
    // top-level body suits this, because it ignores args.
    return call(cx,scope,scope,null);
  }

  @Override
  public int getLanguageVersion(){
    // 0 is Rhino's default language version.
    return 0;
  }

  @Override
  public String getFunctionName(){
    // The switch has no cases, so every function reports an empty name.
    switch(functionId){
    }
    return "";
  }

  @Override
  public int getParamCount(){
    // Declared parameter counts: one for createArticlesView and the two event handlers, two for
    // createRows, and none for the script and setup bodies.
    switch(functionId){
      case 3:
      case 4:
      case 2:
        return 1;
      case 5:
        return 2;
    }
    return 0;
  }

  @Override
  public int getParamAndVarCount(){
    // Parameter-plus-local counts used to size each activation: 4 for createArticlesView (_args,
    // data, dataRows, av), 1 for the handlers (e), 14 for createRows.
    switch(functionId){
      case 3:
      case 4:
        return 1;
      case 2:
        return 4;
      case 5:
        return 14;
    }
    return 0;
  }

  @Override
  public String getParamOrVarName(int index){
    // Maps a slot index to a variable name; an index not listed in a function's inner switch falls
    // to its default, which covers slot 0.
    switch(functionId){
      case 2:
        switch(index){
          case 1:
            return "data";
          case 2:
            return "dataRows";
          case 3:
            return "av";
          default:
            return "_args";
        }
      case 3:
      case 4:
        return "e";
      case 5:
        switch(index){
          case 1:
            return "_first";
          case 2:
            return "rows";
          case 3:
            return "x";
          case 4:
            return "i";
          case 5:
            return "l";
          case 6:
            return "post";
          case 7:
            return "creaDate";
          case 8:
            return "row";
          case 9:
            return "textContainer";
          case 10:
            return "title";
          case 11:
            return "date";
          case 12:
            return "imgSrc";
          case 13:
            return "im";
          default:
            return "data";
        }
    }
    // Functions with ids other than 2 to 5 report no names.
    return null;
  }

  @Override
  public boolean getParamOrVarConst(int index){
    // Every case and fallthrough returns false, so no parameter or local is ever reported as
    // const.
    switch(functionId){
      case 2:
        switch(index){
          case 0:
            return false;
          case 1:
            return false;
          case 2:
            return false;
          case 3:
            return false;
        }
        break;
      case 5:
        switch(index){
          case 0:
            return false;
          case 1:
            return false;
          case 2:
            return false;
          case 3:
            return false;
          case 4:
            return false;
          case 5:
            return false;
          case 6:
            return false;
          case 7:
            return false;
          case 8:
            return false;
          case 9:
            return false;
          case 10:
            return false;
          case 11:
            return false;
          case 12:
            return false;
          case 13:
            return false;
        }
        break;
    }
    return false;
  }
}
