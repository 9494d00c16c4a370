/*
 * Turns the item elements of an RSS DOM into saved Post entities, running as JavaScript functions
 * on the Rhino runtime under Titanium. One class stands for several functions: the id field picks
 * which body call runs, and getParamOrVarName, getParamCount and getFunctionName describe each
 * body to the runtime. Running the script (id 0) calls id 1, which publishes a parseFeed function
 * (id 2) as gk.model.rssParser. Each parseFeed call declares the helpers with ids 3 to 6 in its
 * own activation, so they can read its variables such as now. Then, for each item, it builds a
 * field object from the item's tags and those helpers and saves it as a Post.
 */
package be.altetor.geeko.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * One Java type serves as the top-level script and as every function it defines; each instance is
 * bound to one body by its id, from 0 for the script to 6 for the category helper, and call
 * dispatches on that id.
 */
public class gee_model_rssParser extends NativeFunction implements org.mozilla.javascript.Script {
  /**
   * Most item positions read per refresh, the loop bound l when the feed holds more.
   */
  private static java.lang.Integer maxItemsOnRefresh = new java.lang.Integer(15);
  /**
   * Milliseconds in five days, 5 × 86 400 000 = 432 000 000; computeCategory subtracts it from
   * parseFeed's now.
   */
  private static java.lang.Integer fiveDaysMillis = new java.lang.Integer(432000000);
  /**
   * Category id that computeCategory returns for a category text of "mobile".
   */
  private static java.lang.Integer mobileCategoryId = new java.lang.Integer(4);
  /**
   * Category id returned for both "buzz" and "bizz"; a "geekosphère" match uses 1 directly and no
   * match leaves 0.
   */
  private static java.lang.Integer buzzCategoryId = new java.lang.Integer(2);
  /**
   * Category id returned for "matos".
   */
  private static java.lang.Integer matosCategoryId = new java.lang.Integer(5);
  /**
   * Set to the top-level script instance by runScript and copied onto each function object created
   * afterwards, so every instance in the chain points at the same script.
   */
  private gee_model_rssParser delegate;
  /**
   * Selects the function body: 0 the script itself, 1 initModel, 2 parseFeed, 3 to 6 the url,
   * image, article-id and category helpers; call, getFunctionName and the parameter tables all
   * switch on it.
   */
  private int id;
  
  /**
   * Body of id 1: reads gk.model from the scope chain and stores a new parseFeed function there as
   * rssParser, returning undefined; gk and gk.model must already exist, or the lookups throw.
   */
  private static java.lang.Object initModel(gee_model_rssParser myself, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] argArray) {
    // The activation holds this call's parameters and variables, named by getParamOrVarName; it is
    // entered here and must be exited in the finally block, or the context would keep a stale
    // activation after an exception.
    Scriptable activation = ScriptRuntime.createFunctionActivation(myself, myself.getParentScope(), argArray);
    ScriptRuntime.enterActivationFunction(cx, activation);
    try {
      java.lang.Object model = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "model", cx, activation);
      // This activation becomes parseFeed's parent scope, so names parseFeed cannot find in its
      // own activation are looked up from here outward.
      gee_model_rssParser parser = new gee_model_rssParser(activation, cx, 2);
      parser.delegate = myself.delegate;
      ScriptRuntime.setObjectProp(model, "rssParser", parser, cx);
      return Undefined.instance;
    }
    finally { ScriptRuntime.exitActivationFunction(cx); }
  }
  
  /**
   * Body of id 2, called as gk.model.rssParser(_rssDOM, flux, _refresh, _cat) in that parameter
   * order. It walks the item elements, skips during a refresh those not newer than the stored
   * last-update time, saves each other one as a Post, and returns undefined.
   */
  private static java.lang.Object parseFeed(gee_model_rssParser myself, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] argArray) {
    Scriptable activation = ScriptRuntime.createFunctionActivation(myself, myself.getParentScope(), argArray);
    ScriptRuntime.enterActivationFunction(cx, activation);
    try {
      // Each helper is created with this call's activation as parent scope, so a fresh set exists
      // per parseFeed call and every helper sees variables such as now.
      gee_model_rssParser urlFunction = new gee_model_rssParser(activation, cx, 3);
      urlFunction.delegate = myself.delegate;
      // Type 1 declares the function in the activation under its getFunctionName name, here
      // getUrl; the callName lookups in the loop depend on these names matching.
      OptRuntime.initFunction(urlFunction, 1, activation, cx);
      gee_model_rssParser imageFunction = new gee_model_rssParser(activation, cx, 4);
      imageFunction.delegate = myself.delegate;
      OptRuntime.initFunction(imageFunction, 1, activation, cx);
      gee_model_rssParser artIdFunction = new gee_model_rssParser(activation, cx, 5);
      artIdFunction.delegate = myself.delegate;
      OptRuntime.initFunction(artIdFunction, 1, activation, cx);
      gee_model_rssParser categoryFunction = new gee_model_rssParser(activation, cx, 6);
      categoryFunction.delegate = myself.delegate;
      OptRuntime.initFunction(categoryFunction, 1, activation, cx);
      // Shared empty array, used as the argument list of new Date() and as the empty key and value
      // lists of the object literals below.
      java.lang.Object[] argsArray = ScriptRuntime.emptyArgs;
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
          ScriptRuntime.lastStoredScriptable(cx), ">>>>>> IN the Parser", cx, activation);
      // now first holds a Date object; the next statement replaces it with its getTime()
      // millisecond number, which computeCategory reads through its parent scope.
      ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "now"),
          ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "Date"), cx, activation, argsArray), cx, activation, "now");
      ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "now"),
          OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "now"), "getTime", cx, activation), cx, activation, "now");
      // Maps each feed type to the tag names holding author, body and comment count: for flux
      // "geeko" the author comes from dc:creator, for "bip" from author. The zero flags make each
      // entry a plain data property.
      ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "fieldNames"),
          ScriptRuntime.newObjectLiteral(new java.lang.Object[]{"geeko", "bip"},
              new java.lang.Object[]{
                  ScriptRuntime.newObjectLiteral(new java.lang.Object[]{"author", "body", "nb_comments"},
                      new java.lang.Object[]{"dc:creator", "content:encoded", "slash:comments"}, new int[]{0, 0, 0}, cx, activation),
                  ScriptRuntime.newObjectLiteral(new java.lang.Object[]{"author", "body", "nb_comments"},
                      new java.lang.Object[]{"author", "artbody", "nbcomment"}, new int[]{0, 0, 0}, cx, activation)},
              new int[]{0, 0}, cx, activation), cx, activation, "fieldNames");
      // Placeholder only: the loop reassigns date to a timestamp before any read.
      ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "date"),
          ScriptRuntime.newObjectLiteral(argsArray, argsArray, new int[0], cx, activation), cx, activation, "date");
      // Every item element in the DOM; the loop reads its length and fetches each entry with
      // item(i).
      ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "items"),
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "_rssDOM"), "getElementsByTagName", cx, activation),
              ScriptRuntime.lastStoredScriptable(cx), "item", cx, activation), cx, activation, "items");
      // A refresh reads at most 15 items; a full parse walks every item.
      ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "l"),
          ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "_refresh"))
              && ScriptRuntime.cmp_LT(maxItemsOnRefresh, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "items"), "length", cx, activation))
              ? maxItemsOnRefresh
              : ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "items"), "length", cx, activation), cx, activation, "l");
      // Worked bounds: a refresh of a 40-item feed walks i = 0..14, a refresh of 8 items walks all
      // 8, and a full parse of 40 walks all 40.
      ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "i"), OptRuntime.zeroObj, cx, activation, "i");
      // i and l are read by name on every pass, so the test uses the activation's current values;
      // i grows by one at the end of each pass, whether the post was saved or skipped.
      while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, activation, "i"), ScriptRuntime.name(cx, activation, "l"))) {
        // A new object on each pass, so each Post gets its own field set and nothing carries over
        // from the previous item.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "obj"),
            ScriptRuntime.newObjectLiteral(argsArray, argsArray, new int[0], cx, activation), cx, activation, "obj");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "item"),
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "items"), "item", cx, activation),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "i"), cx, activation), cx, activation, "item");
        // Text of the item's first pubDate element.
        java.lang.Object pubDateText = ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                ScriptRuntime.lastStoredScriptable(cx), "pubDate", cx, activation), "item", cx, activation),
            ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "text", cx, activation);
        // Publication time in milliseconds; a date string that Date cannot parse gives NaN, which
        // makes the refresh comparison below false, so on a refresh such a post is skipped.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "date"),
            OptRuntime.callProp0(ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "Date"), cx, activation,
                new java.lang.Object[]{pubDateText}), "getTime", cx, activation), cx, activation, "date");
        // Key of the stored last-update time: with _refresh true and _cat 3 it is "lastUpdate3",
        // without _refresh it is "lastUpdate0"; only the refresh branch below reads it.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "lastUpdateProp"),
            ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "_refresh"))
                ? ScriptRuntime.add("lastUpdate", ScriptRuntime.name(cx, activation, "_cat"))
                : "lastUpdate0", cx, activation, "lastUpdateProp");
        // Starts as _refresh itself; when _refresh is falsy it keeps that falsy value, and the
        // skip test below still lets the post through because its second operand fails.
        java.lang.Object refreshCheck = ScriptRuntime.name(cx, activation, "_refresh");
        if (ScriptRuntime.toBoolean(refreshCheck)) {
          java.lang.Object date = ScriptRuntime.name(cx, activation, "date");
          java.lang.Object lastUpdate = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
              ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "App", cx, activation), "Properties", cx, activation),
              "getDouble", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "lastUpdateProp"), cx, activation);
          // A post counts as new only when the stored time is strictly less than its date: stored
          // 1000 with date 2000 parses it, stored 2000 with date 2000 skips it.
          if (!ScriptRuntime.cmp_LT(lastUpdate, date)) {
            refreshCheck = Boolean.FALSE;
          }
          else {
            refreshCheck = Boolean.TRUE;
          }
        }
        // Posts are only ever skipped while refreshing
        if (!ScriptRuntime.toBoolean(refreshCheck)
            && ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "_refresh"))) {
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
              ScriptRuntime.lastStoredScriptable(cx), "Not parsing this post ", cx, activation);
        }
        else {
          // The title is the text of the first title element, whatever the feed type.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "title",
              ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                  OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                      ScriptRuntime.lastStoredScriptable(cx), "title", cx, activation), "item", cx, activation),
                  ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "text", cx, activation), cx);
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
              ScriptRuntime.lastStoredScriptable(cx),
              ScriptRuntime.add(">>> titre OK: ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "obj"), "title", cx, activation)), cx, activation);
          // Calls the getArtId helper declared above with (item, flux); that helper yields a guid
          // only for flux "iphone" and an empty string otherwise.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "artId",
              OptRuntime.callName(new java.lang.Object[]{ScriptRuntime.name(cx, activation, "item"), ScriptRuntime.name(cx, activation, "flux")}, "getArtId", cx, activation), cx);
          // The tag name comes from fieldNames[flux], so flux must be "geeko" or "bip": any other
          // value gives undefined there, and reading .author from it throws a TypeError that ends
          // parseFeed.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "author",
              ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                  OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                      ScriptRuntime.lastStoredScriptable(cx),
                      ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "fieldNames"), ScriptRuntime.name(cx, activation, "flux"), cx, activation), "author", cx, activation),
                      cx, activation), "item", cx, activation),
                  ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "text", cx, activation), cx);
          // The body tag is content:encoded for geeko feeds and artbody for bip feeds.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "body",
              ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                  OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                      ScriptRuntime.lastStoredScriptable(cx),
                      ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "fieldNames"), ScriptRuntime.name(cx, activation, "flux"), cx, activation), "body", cx, activation),
                      cx, activation), "item", cx, activation),
                  ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "text", cx, activation), cx);
          // The description always comes from the description element, independent of flux.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "description",
              ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                  OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                      ScriptRuntime.lastStoredScriptable(cx), "description", cx, activation), "item", cx, activation),
                  ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "text", cx, activation), cx);
          // getUrl reads the link text, or for bip feeds the url attribute of soirurl.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "url",
              OptRuntime.callName(new java.lang.Object[]{ScriptRuntime.name(cx, activation, "item"), ScriptRuntime.name(cx, activation, "flux")}, "getUrl", cx, activation), cx);
          // Stores the millisecond timestamp computed from pubDate, not the date text.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "created_at",
              ScriptRuntime.name(cx, activation, "date"), cx);
          // getImage receives flux as its feed parameter and falls back to the bundled logo path
          // when no thumbnail is found.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "image",
              OptRuntime.callName(new java.lang.Object[]{ScriptRuntime.name(cx, activation, "item"), ScriptRuntime.name(cx, activation, "flux")}, "getImage", cx, activation), cx);
          // The comment-count tag is slash:comments for geeko and nbcomment for bip; the stored
          // value is the tag text, not a number.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "nb_comments",
              ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                  OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                      ScriptRuntime.lastStoredScriptable(cx),
                      ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "fieldNames"), ScriptRuntime.name(cx, activation, "flux"), cx, activation), "nb_comments", cx, activation),
                      cx, activation), "item", cx, activation),
                  ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "text", cx, activation), cx);
          // getCategory takes (item, date, flux) in that order, matching its parameter table; only
          // geeko feeds get a category other than 0.
          ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "obj"), "category",
              OptRuntime.callName(new java.lang.Object[]{ScriptRuntime.name(cx, activation, "item"), ScriptRuntime.name(cx, activation, "date"),
                  ScriptRuntime.name(cx, activation, "flux")}, "getCategory", cx, activation), cx);
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
              ScriptRuntime.lastStoredScriptable(cx),
              ScriptRuntime.add("category:  ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "obj"), "category", cx, activation)), cx, activation);
          // Wraps the field object as a "Post" gk.model.Entity and saves it at once, one save per
          // parsed item.
          ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "post"),
              ScriptRuntime.newObject(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "model", cx, activation), "Entity", cx, activation),
                  cx, activation, new java.lang.Object[]{"Post", ScriptRuntime.name(cx, activation, "obj")}), cx, activation, "post");
          OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "post"), "save", cx, activation);
        }
        // Logged for every index, skipped posts included.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
            ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("parsing ", ScriptRuntime.name(cx, activation, "i")), cx, activation);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "info", cx, activation),
            ScriptRuntime.lastStoredScriptable(cx), "and well...", cx, activation);
        // Adds one to i in the activation; the value of the increment expression is discarded.
        ScriptRuntime.nameIncrDecr(activation, "i", cx, 2);
      }
      return Undefined.instance;
    }
    finally {
      ScriptRuntime.exitActivationFunction(cx);
    }
  }
  
  /**
   * Body of id 3, getUrl(item, flux). It keeps no activation: it reads its arguments straight from
   * the array and resolves other names from the parent scope.
   */
  private static java.lang.Object computeUrl(gee_model_rssParser myself, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] argArray) {
    Scriptable parentScope = myself.getParentScope();
    // Pads missing arguments with undefined so argArray[1] exists; an absent flux is not equal to
    // "bip" and so takes the link branch.
    if (argArray.length < 2) {
      argArray = ScriptRuntime.padArguments(argArray, 2);
    }
    java.lang.Object item = argArray[0];
    // Loose equality against "bip": bip feeds yield the url attribute of the first soirurl
    // element, and every other flux the text of the first link element.
    return !ScriptRuntime.eq(argArray[1], "bip")
        ? ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(item, "getElementsByTagName", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), "link", cx, parentScope), "item", cx, parentScope),
            ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope), "text", cx, parentScope)
        : OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(item, "getElementsByTagName", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), "soirurl", cx, parentScope), "item", cx, parentScope),
            ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope), "getAttribute", cx, parentScope),
            ScriptRuntime.lastStoredScriptable(cx), "url", cx, parentScope);
  }
  
  /**
   * Body of id 4, getImage(item, feed). For non-bip feeds it returns the first media:thumbnail
   * url, or the logo path when there is none or the lookup fails; for bip feeds it returns the
   * first media:content url.
   */
  private static java.lang.Object computeImage(gee_model_rssParser myself, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] argArray) {
    // An activation is needed here because img and thumbnail are named variables shared by the
    // branches, the catch blocks and the final read.
    Scriptable activation = ScriptRuntime.createFunctionActivation(myself, myself.getParentScope(), argArray);
    ScriptRuntime.enterActivationFunction(cx, activation);
    java.lang.Object result;
    try {
      if (!ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "feed"), "bip")) {
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
            ScriptRuntime.lastStoredScriptable(cx), "trying to retrieve image", cx, activation);
        // Default result, kept whenever neither platform branch replaces it.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "img"), "/images/logo_med.png", cx, activation, "img");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "thumbnail"),
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                ScriptRuntime.lastStoredScriptable(cx), "media:thumbnail", cx, activation), cx, activation, "thumbnail");
        // Every platform except android takes the guarded path with a length check; android reads
        // item(0) directly and relies on the catch.
        if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "Platform", cx, activation), "name", cx, activation), "android")) {
          OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
              ScriptRuntime.lastStoredScriptable(cx), "iphone", cx, activation);
          try {
            // Skips the lookup when thumbnail is JavaScript null; with zero thumbnails the length
            // test below skips it too, and img stays the logo.
            if (ScriptRuntime.name(cx, activation, "thumbnail") != null) {
              java.lang.Object thumbnailCount = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "thumbnail"), "length", cx, activation);
              if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, thumbnailCount)) {
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
                    ScriptRuntime.lastStoredScriptable(cx), "stay awake ", cx, activation);
                // Takes the url attribute of the item's first media:thumbnail element.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "img"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx), "media:thumbnail", cx, activation), "item", cx, activation),
                        ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "getAttribute", cx, activation),
                        ScriptRuntime.lastStoredScriptable(cx), "url", cx, activation), cx, activation, "img");
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "API", cx, activation), "debug", cx, activation),
                    ScriptRuntime.lastStoredScriptable(cx), "image ! null", cx, activation);
              }
            }
          }
          catch (JavaScriptException | EvaluatorException | EcmaError e) {
            // The catch scope binds the error as E and sits in front of the activation, so lookups
            // inside the catch body go through catchScope.
            Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(e, null, "E", cx, activation), cx, activation);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchScope, "Ti"), "API", cx, catchScope), "debug", cx, catchScope),
                ScriptRuntime.lastStoredScriptable(cx), "No image found", cx, catchScope);
            // Leaving the with-scope gives back the activation, so the img read after the branches
            // resolves in the function's own scope.
            activation = ScriptRuntime.leaveWith(catchScope);
          }
        }
        else {
          // No length or null check on this path: any error from item(0) or getAttribute lands in
          // the catch, and the logo path is returned.
          try {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "img"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "thumbnail"), "item", cx, activation),
                        ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "getAttribute", cx, activation),
                    ScriptRuntime.lastStoredScriptable(cx), "url", cx, activation), cx, activation, "img");
          }
          catch (JavaScriptException | EvaluatorException | EcmaError e) {
            // Same catch-scope pattern as the other branch, with the error bound as e.
            Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(e, null, "e", cx, activation), cx, activation);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchScope, "Ti"), "API", cx, catchScope), "debug", cx, catchScope),
                ScriptRuntime.lastStoredScriptable(cx), "No image found", cx, catchScope);
            activation = ScriptRuntime.leaveWith(catchScope);
          }
        }
        // Returns the thumbnail url when one was read, and the logo path otherwise.
        result = ScriptRuntime.name(cx, activation, "img");
      }
      else {
        // Bip feeds take the url attribute of the first media:content element; this lookup has no
        // catch, so an error here propagates out of getImage and parseFeed.
        result = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "item"), "getElementsByTagName", cx, activation),
                ScriptRuntime.lastStoredScriptable(cx), "media:content", cx, activation), "item", cx, activation),
            ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, activation), "getAttribute", cx, activation),
            ScriptRuntime.lastStoredScriptable(cx), "url", cx, activation);
      }
    }
    finally {
      // Always exits the activation, also when the bip branch throws.
      ScriptRuntime.exitActivationFunction(cx);
    }
    return result;
  }
  
  /**
   * Body of id 5, getArtId(item, flux): for a flux loosely equal to "iphone" it returns the text
   * of the first guid element; for any other flux, including a missing one padded to undefined, it
   * returns the empty string.
   */
  private static java.lang.Object computeArtId(gee_model_rssParser myself, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] argArray) {
    Scriptable parentScope = myself.getParentScope();
    // Padding to two arguments makes argArray[1] safe to read when the caller passes fewer.
    if (argArray.length < 2) {
      argArray = ScriptRuntime.padArguments(argArray, 2);
    }
    java.lang.Object item = argArray[0];
    java.lang.Object flux = argArray[1];
    return ScriptRuntime.eq(flux, "iphone")
        ? ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(item, "getElementsByTagName", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), "guid", cx, parentScope), "item", cx, parentScope),
            ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope), "text", cx, parentScope)
        : "";
  }
  
  /**
   * Body of id 6, getCategory(item, date, flux). Non-geeko feeds get 0; geeko feeds get an id from
   * the item's category texts, matched without regard to case against fixed names.
   */
  private static java.lang.Object computeCategory(gee_model_rssParser myself, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] argArray) {
    Scriptable parentScope = myself.getParentScope();
    if (argArray.length < 3) {
      argArray = ScriptRuntime.padArguments(argArray, 3);
    }
    java.lang.Object item = argArray[0];
    java.lang.Object date = argArray[1];
    java.lang.Object flux = argArray[2];
    java.lang.Number ret;
    // Loose inequality: only a flux equal to "geeko" reaches the category scan.
    if (!ScriptRuntime.eq(flux, "geeko")) {
      ret = OptRuntime.zeroObj;
    }
    else {
      // All category elements of the item, read in document order.
      java.lang.Object categories = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(item, "getElementsByTagName", cx, parentScope),
          ScriptRuntime.lastStoredScriptable(cx), "category", cx, parentScope);
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "API", cx, parentScope), "debug", cx, parentScope),
          ScriptRuntime.lastStoredScriptable(cx), "creating date for test", cx, parentScope);
      OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx, parentScope, "now")) - ScriptRuntime.toNumber(fiveDaysMillis));
      OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "API", cx, parentScope), "debug", cx, parentScope),
          ScriptRuntime.lastStoredScriptable(cx), "test date OK", cx, parentScope);
      // ret starts at 0, which is the result when no category text matches.
      java.lang.Double initialRet = OptRuntime.zeroObj;
      java.lang.Double index = OptRuntime.zeroObj;
      java.lang.Object count = ScriptRuntime.getObjectProp(categories, "length", cx, parentScope);
      ret = initialRet;
      // The scan stops at the end of the list or as soon as ret exceeds 1. A "geekosphère" match
      // sets 1 and keeps scanning, so a later mobile, buzz/bizz or matos match replaces it; those
      // set 4, 2 or 5 and end the scan. Example: Geekosphère, Buzz, Mobile gives 1, then 2, then
      // stops and returns 2.
      for (; ScriptRuntime.cmp_LT(index, count) && ScriptRuntime.cmp_LE(ret, OptRuntime.oneObj); index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(index) + 1.0)) {
        // Lowercased text of category index; the checks below compare it strictly with lowercased
        // names, so "MOBILE" and "Mobile" both match.
        java.lang.Object test = OptRuntime.callProp0(ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(categories, "item", cx, parentScope),
            ScriptRuntime.lastStoredScriptable(cx), index, cx, parentScope), "text", cx, parentScope), "toLowerCase", cx, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "API", cx, parentScope), "debug", cx, parentScope),
            ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("categorie ", test), cx, parentScope);
        // Checks in order mobile (4), geekosphère (1), buzz (2), bizz (2), matos (5); a text that
        // matches none leaves ret unchanged.
        if (!ScriptRuntime.shallowEq(OptRuntime.callProp0(OptRuntime.callName(new java.lang.Object[]{"Mobile"}, "String", cx, parentScope), "toLowerCase", cx, parentScope), test)) {
          if (!ScriptRuntime.shallowEq(OptRuntime.callProp0(OptRuntime.callName(new java.lang.Object[]{"Geekosph\u00e8re"}, "String", cx, parentScope), "toLowerCase", cx, parentScope), test)) {
            if (!ScriptRuntime.shallowEq(OptRuntime.callProp0(OptRuntime.callName(new java.lang.Object[]{"Buzz"}, "String", cx, parentScope), "toLowerCase", cx, parentScope), test)) {
              if (!ScriptRuntime.shallowEq(OptRuntime.callProp0(OptRuntime.callName(new java.lang.Object[]{"Bizz"}, "String", cx, parentScope), "toLowerCase", cx, parentScope), test)) {
                if (ScriptRuntime.shallowEq(OptRuntime.callProp0(OptRuntime.callName(new java.lang.Object[]{"Matos"}, "String", cx, parentScope), "toLowerCase", cx, parentScope), test)) {
                  ret = matosCategoryId;
                }
              }
              else {
                ret = buzzCategoryId;
              }
            }
            else {
              ret = buzzCategoryId;
            }
          }
          else {
            ret = OptRuntime.oneObj;
          }
        }
        else {
          ret = mobileCategoryId;
        }
      }
    }
    return ret;
  }
  
  /**
   * Top-level body (id 0): sets up the script's scope, then creates the id 1 function and calls it
   * once with no arguments, so gk.model.rssParser is installed as soon as the script runs.
   */
  private static java.lang.Object runScript(gee_model_rssParser myself, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] argArray) {
    // The false flag runs this as a normal script rather than as eval code.
    ScriptRuntime.initScript(myself, thisObj, cx, scope, false);
    gee_model_rssParser initFunction = new gee_model_rssParser(scope, cx, 1);
    // The new function keeps this script instance as its delegate, and initModel passes it on to
    // parseFeed.
    initFunction.delegate = myself;
    java.lang.Object result = OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(initFunction, cx), ScriptRuntime.lastStoredScriptable(cx), cx, scope);
    return result;
  }
  
  /**
   * Script instance with id 0; call on it runs runScript.
   */
  public gee_model_rssParser() {
    super();
    this.id = 0;
  }
  
  /**
   * Function instance for the given id. Every branch ends in initScriptFunction, which sets scope
   * as the parent scope and gives the object the Function prototype; id 1 and any unlisted id take
   * the default branch.
   */
  public gee_model_rssParser(org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Context cx, int id) {
    super();
    this.id = id;
    switch (id) {
      case 2:  {
        initParseFeed(cx, scope);
        break;
      }
      case 3:  {
        initComputeUrl(cx, scope);
        break;
      }
      case 4:  {
        initComputeImage(cx, scope);
        break;
      }
      case 5:  {
        initComputeArtId(cx, scope);
        break;
      }
      case 6:  {
        initComputeCategory(cx, scope);
        break;
      }
      default:  {
        initModelSetup(cx, scope);
        break;
      }
    }
  }
  
  /**
   * All six init methods make the same initScriptFunction call; the constructor's switch only
   * chooses among them by id.
   */
  private final void initModelSetup(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
    this.initScriptFunction(cx, scope);
  }
  
  private final void initParseFeed(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
    this.initScriptFunction(cx, scope);
  }
  
  private final void initComputeUrl(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
    this.initScriptFunction(cx, scope);
  }
  
  private final void initComputeImage(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
    this.initScriptFunction(cx, scope);
  }
  
  private final void initComputeArtId(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
    this.initScriptFunction(cx, scope);
  }
  
  private final void initComputeCategory(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
    this.initScriptFunction(cx, scope);
  }
  
  /**
   * Runs the script instance (id 0) through the Titanium script runner with the command-line
   * arguments.
   */
  public static void main(java.lang.String[] args) {
    TiScriptRunner.main(new gee_model_rssParser(), args);
  }
  
  /**
   * Entry point for every instance. With no top-level call in progress, doTopCall sets one up and
   * calls back here, and the check then passes; the id then picks the body, and id 0 or any
   * unknown id runs the script.
   */
  public final java.lang.Object call(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] args) {
    if (!ScriptRuntime.hasTopCall(cx)) {
      return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
    }
    switch (id) {
      case 1:  {
        return initModel(this, cx, scope, thisObj, args);
      }
      case 2:  {
        return parseFeed(this, cx, scope, thisObj, args);
      }
      case 3:  {
        return computeUrl(this, cx, scope, thisObj, args);
      }
      case 4:  {
        return computeImage(this, cx, scope, thisObj, args);
      }
      case 5:  {
        return computeArtId(this, cx, scope, thisObj, args);
      }
      case 6:  {
        return computeCategory(this, cx, scope, thisObj, args);
      }
    }
    return runScript(this, cx, scope, thisObj, args);
  }
  
  /**
   * Script entry point: runs call with the scope as both scope and this, and a null argument
   * array.
   */
  public final java.lang.Object exec(org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope) {
    return call(cx, scope, scope, null);
  }
  
  /**
   * initFunction uses these names when parseFeed declares the helpers, so ids 3 to 6 must return
   * exactly the names parseFeed looks up: getUrl, getImage, getArtId and getCategory. Ids 1 and 2
   * are anonymous and are reached through call0 and the gk.model.rssParser property instead.
   */
  public java.lang.String getFunctionName() {
    switch (id) {
      case 1:  {
        return "";
      }
      case 2:  {
        return "";
      }
      case 3:  {
        return "getUrl";
      }
      case 4:  {
        return "getImage";
      }
      case 5:  {
        return "getArtId";
      }
      case 6:  {
        return "getCategory";
      }
    }
    return "";
  }
  
  public int getLanguageVersion() {
    return 0;
  }
  
  /**
   * Size of each activation, parameters plus variables: for example 17 for parseFeed, which is 4
   * parameters plus 13 variables, matching indexes 0 to 16 in getParamOrVarName. A change to a
   * variable list means changing this count, the parameter count and the name table together.
   */
  public int getParamAndVarCount() {
    switch (id) {
      case 1:  {
        return 0;
      }
      case 2:  {
        return 17;
      }
      case 3:  {
        return 2;
      }
      case 4:  {
        return 4;
      }
      case 5:  {
        return 3;
      }
      case 6:  {
        return 9;
      }
    }
    return 0;
  }
  
  /**
   * How many of the first names in getParamOrVarName are parameters bound to arguments; the rest
   * start as undefined. For getCategory, 3 means item, date and flux.
   */
  public int getParamCount() {
    switch (id) {
      case 1:  {
        return 0;
      }
      case 2:  {
        return 4;
      }
      case 3:  {
        return 2;
      }
      case 4:  {
        return 2;
      }
      case 5:  {
        return 2;
      }
      case 6:  {
        return 3;
      }
    }
    return 0;
  }
  
  /**
   * Every id and index reports false, so no parameter or variable is declared const.
   */
  public boolean getParamOrVarConst(int index) {
    boolean result;
    switch (id) {
      case 1:  {
        result = false;
        break;
      }
      case 2:  {
        switch (index) {
          default: {
            result = false;
          }
        }
        break;
      }
      case 3:  {
        switch (index) {
          default: {
            result = false;
          }
        }
        break;
      }
      case 4:  {
        switch (index) {
          default: {
            result = false;
          }
        }
        break;
      }
      case 5:  {
        switch (index) {
          default: {
            result = false;
          }
        }
        break;
      }
      case 6:  {
        switch (index) {
          default: {
            result = false;
          }
        }
        break;
      }
      default:  {
        result = false;
      }
      break;
    }
    return result;
  }
  
  /**
   * Name of each parameter and variable by index; the default branch supplies index 0, the first
   * parameter. For parseFeed, a call rssParser(dom, "geeko", true, 3) binds _rssDOM = dom, flux =
   * "geeko", _refresh = true and _cat = 3.
   */
  public java.lang.String getParamOrVarName(int index) {
    java.lang.String result;
    switch (id) {
      case 1:  {
        result = null;
        break;
      }
      case 2:  {
        switch (index) {
          case 1:  {
            result = "flux";
            break;
          }
          case 2:  {
            result = "_refresh";
            break;
          }
          case 3:  {
            result = "_cat";
            break;
          }
          case 4:  {
            result = "now";
            break;
          }
          case 5:  {
            result = "fieldNames";
            break;
          }
          case 6:  {
            result = "getUrl";
            break;
          }
          case 7:  {
            result = "getImage";
            break;
          }
          case 8:  {
            result = "getArtId";
            break;
          }
          case 9:  {
            result = "getCategory";
            break;
          }
          case 10:  {
            result = "date";
            break;
          }
          case 11:  {
            result = "items";
            break;
          }
          case 12:  {
            result = "l";
            break;
          }
          case 13:  {
            result = "i";
            break;
          }
          case 14:  {
            result = "obj";
            break;
          }
          case 15:  {
            result = "item";
            break;
          }
          case 16:  {
            result = "lastUpdateProp";
            break;
          }
          default:  {
            result = "_rssDOM";
          }
        }
        break;
      }
      case 3:  {
        switch (index) {
          case 1:  {
            result = "flux";
            break;
          }
          default:  {
            result = "item";
          }
        }
        break;
      }
      // getImage's second parameter is named feed, the name computeImage looks up in its
      // activation.
      case 4:  {
        switch (index) {
          case 1:  {
            result = "feed";
            break;
          }
          case 2:  {
            result = "img";
            break;
          }
          case 3:  {
            result = "thumbnail";
            break;
          }
          default:  {
            result = "item";
          }
        }
        break;
      }
      case 5:  {
        switch (index) {
          case 1:  {
            result = "flux";
            break;
          }
          case 2:  {
            result = "artId";
            break;
          }
          default:  {
            result = "item";
          }
        }
        break;
      }
      case 6:  {
        switch (index) {
          case 1:  {
            result = "date";
            break;
          }
          case 2:  {
            result = "flux";
            break;
          }
          case 3:  {
            result = "cat";
            break;
          }
          case 4:  {
            result = "fiveDaysAgo";
            break;
          }
          case 5:  {
            result = "ret";
            break;
          }
          case 6:  {
            result = "i";
            break;
          }
          case 7:  {
            result = "l";
            break;
          }
          case 8:  {
            result = "test";
            break;
          }
          default:  {
            result = "item";
          }
        }
        break;
      }
      default:  {
        result = null;
      }
      break;
    }
    return result;
  }
}
