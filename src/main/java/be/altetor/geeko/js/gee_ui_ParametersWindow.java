/*
 * Builds a Titanium settings window as a Rhino script function and makes it callable as
 * gk.ui.createParametersWindow. Running the script (through main, exec or call with functionId 0)
 * sets up the script scope and calls the id 1 body, which puts an id 2 function on gk.ui. Each
 * later JavaScript call of that function builds a window with a header, a two-row social table, an
 * about button and a close button, then returns it. The four event handlers (ids 3 to 6) take that
 * call's activation as their parent scope, so each one finds the win and params of the window that
 * created it. One class serves every function: functionId, fixed at construction, picks the body
 * in call and the metadata in the getParam methods, while scriptRoot points each nested function
 * back to the top-level instance.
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

public class gee_ui_ParametersWindow extends NativeFunction implements Script
{
    /**
     * Opacity passed to the Facebook login button that onRowClick creates.
     */
    private static Double FB_BUTTON_OPACITY = OptRuntime.wrapDouble(0.8);
    /**
     * minRowHeight is $$.platformHeight divided by this value, so a platform height of 480 gives
     * rows at least 48 high.
     */
    private static Integer ROW_HEIGHT_DIVISOR = new Integer(10);
    /**
     * Top offset of the header view inside the table.
     */
    private static Integer HEADER_TOP = new Integer(5);
    /**
     * Shared by the header view and the table view, so both get the same corner radius.
     */
    private static Integer BORDER_RADIUS = new Integer(15);
    /**
     * Header height is $$.platformHeight times this ratio, so 480 gives 48, the same as the
     * minimum row height from ROW_HEIGHT_DIVISOR.
     */
    private static Double HEADER_HEIGHT_RATIO = OptRuntime.wrapDouble(0.1);

    // Top-level script instance shared by all nested function objects
    private gee_ui_ParametersWindow scriptRoot;
    // Selects which compiled function body this instance runs
    private int functionId;

    // Registers gk.ui.createParametersWindow
    private static Object registerFactory(gee_ui_ParametersWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // The activation's parent is the script scope, so the name lookup for gk below is resolved
        // from there; args become this call's arguments object.
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        // Paired with exitActivationFunction in the finally block, which keeps the context's
        // activation stack balanced even when a property lookup throws.
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // gk.ui is read before the new function exists, so a missing gk or gk.ui throws here
            // and nothing gets registered.
            Object ui = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation);
            // The id 2 function takes this activation as its parent scope, and copying scriptRoot
            // ties it to the same top-level instance.
            gee_ui_ParametersWindow createFunction = new gee_ui_ParametersWindow(activation, cx, 2);
            createFunction.scriptRoot = self.scriptRoot;
            // Plain property assignment, so running the script again replaces any earlier
            // createParametersWindow on gk.ui.
            ScriptRuntime.setObjectProp(ui, "createParametersWindow", createFunction, cx);
            return Undefined.instance;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Runs on every gk.ui.createParametersWindow() call, and each call gets a fresh activation
     * holding the seven locals named by getParamOrVarName, so two windows never share win, params
     * or closeBtn.
     */
    private static Object buildWindow(gee_ui_ParametersWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // Window options are whatever gk.combine returns for $$.Window plus a modal, titled,
            // black, non-exit-on-close literal. Each lastStoredScriptable call is read right after
            // its getPropFunctionAndThis because the context holds only one stored this, and the
            // next function lookup overwrites it.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "win"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "createWindow", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "gk"), "combine", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "$$"), "Window", cx, activation),
                        ScriptRuntime.newObjectLiteral(
                            new Object[] {"navBarHidden","modal","title","backgroundColor","exitOnClose"},
                            new Object[] {Boolean.FALSE,Boolean.TRUE,"Paramètres","#000000",Boolean.FALSE},
                            new int[] {0,0,0,0,0},
                            cx,
                            activation),
                        cx, activation), cx, activation), cx, activation, "win");
            // The two rows carry names "tw" and "fb"; onRowClick branches on these names, so
            // renaming a row changes which action its click triggers.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "data"),
                OptRuntime.newArrayLiteral(
                    new Object[] {
                        ScriptRuntime.newObjectLiteral(
                            new Object[] {"title","hasChild","leftImage","name"},
                            new Object[] {"Lier votre compte",Boolean.FALSE,"/images/bird_blue.png","tw"},
                            new int[] {0,0,0,0},
                            cx,
                            activation),
                        ScriptRuntime.newObjectLiteral(
                            new Object[] {"title","hasChild","leftImage","name"},
                            new Object[] {"Vous connecter",Boolean.FALSE,"/images/fb.png","fb"},
                            new int[] {0,0,0,0},
                            cx,
                            activation)
                    },
                    null,
                    0,
                    cx,
                    activation),
                cx, activation, "data");
            // Height is the derived value from HEADER_HEIGHT_RATIO, wrapped as a JavaScript
            // number.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "paramsHeader"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "createView", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(
                        new Object[] {"backgroundColor","height","borderRadius","top"},
                        new Object[] {"#3B5998",OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "$$"), "platformHeight", cx, activation))*ScriptRuntime.toNumber(HEADER_HEIGHT_RATIO)),BORDER_RADIUS,HEADER_TOP},
                        new int[] {0,0,0,0},
                        cx,
                        activation),
                    cx, activation), cx, activation, "paramsHeader");
            // White, bold, 16dp label sized to its text; it only becomes visible through the
            // header added to the table.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "title"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "createLabel", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(
                        new Object[] {"text","color","width","height","font"},
                        new Object[] {"Vos paramètres de réseaux sociaux","#ffffff","auto","auto",ScriptRuntime.newObjectLiteral(new Object[] {"fontSize","fontWeight"},new Object[] {"16dp","bold"},new int[] {0,0},cx,activation)},
                        new int[] {0,0,0,0,0},
                        cx,
                        activation),
                    cx, activation), cx, activation, "title");
            // The label is attached to the header before the header is handed to the table as
            // headerView.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "paramsHeader"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "title"), cx, activation);
            // Grouped table over the data rows, with transparent background, white rows, the same
            // border radius as the header and minRowHeight derived from ROW_HEIGHT_DIVISOR.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "params"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "createTableView", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(
                        new Object[] {"minRowHeight","borderRadius","style","data","backgroundColor","rowBackgroundColor","headerView"},
                        new Object[] {OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "$$"), "platformHeight", cx, activation))/ScriptRuntime.toNumber(ROW_HEIGHT_DIVISOR)),BORDER_RADIUS,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "iPhone", cx, activation), "TableViewStyle", cx, activation), "GROUPED", cx, activation),ScriptRuntime.name(cx, activation, "data"),"transparent","white",ScriptRuntime.name(cx, activation, "paramsHeader")},
                        new int[] {0,0,0,0,0,0,0},
                        cx,
                        activation),
                    cx, activation), cx, activation, "params");
            // About button built from gk.combine of $$.Button and a literal that sets its title
            // and places it 10dp above the window bottom.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "aPropos"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "createButton", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "gk"), "combine", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "$$"), "Button", cx, activation),
                        ScriptRuntime.newObjectLiteral(
                            new Object[] {"title","bottom"},
                            new Object[] {"A propos de l'application","10dp"},
                            new int[] {0,0},
                            cx,
                            activation),
                        cx, activation), cx, activation), cx, activation, "aPropos");
            // The close button comes from gk.ui.createButton rather than Ti.UI, styled with
            // Ti.UI.iPhone.SystemButtonStyle.TAB.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "closeBtn"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation), "createButton", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(
                        new Object[] {"title","style"},
                        new Object[] {"fermer",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "iPhone", cx, activation), "SystemButtonStyle", cx, activation), "TAB", cx, activation)},
                        new int[] {0,0},
                        cx,
                        activation),
                    cx, activation), cx, activation, "closeBtn");
            // The close button goes into the navigation bar as leftNavButton instead of the window
            // body.
            ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "win"), "leftNavButton", ScriptRuntime.name(cx, activation, "closeBtn"), cx);
            // The table is added before the about button, so the button is drawn on top of it.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "win"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "params"), cx, activation);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "win"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "aPropos"), cx, activation);

            // addEventListener and its this are captured together, before the handler object is
            // constructed, for the same single-slot reason as above.
            Callable winAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "win"), "addEventListener", cx, activation);
            Scriptable winThis = ScriptRuntime.lastStoredScriptable(cx);
            // Handler id 3 does nothing; it still gets this activation as its parent scope and
            // shares scriptRoot.
            gee_ui_ParametersWindow onOpen = new gee_ui_ParametersWindow(activation, cx, 3);
            onOpen.scriptRoot = self.scriptRoot;
            OptRuntime.call2(winAddListener, winThis, "open", onOpen, cx, activation);

            Callable paramsAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "params"), "addEventListener", cx, activation);
            Scriptable paramsThis = ScriptRuntime.lastStoredScriptable(cx);
            // Handler id 4 receives click events from the table, with the clicked row in
            // e.rowData.
            gee_ui_ParametersWindow onRowClick = new gee_ui_ParametersWindow(activation, cx, 4);
            onRowClick.scriptRoot = self.scriptRoot;
            OptRuntime.call2(paramsAddListener, paramsThis, "click", onRowClick, cx, activation);

            Callable aProposAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "aPropos"), "addEventListener", cx, activation);
            Scriptable aProposThis = ScriptRuntime.lastStoredScriptable(cx);
            // Handler id 5 shows the legal notice when the about button is clicked.
            gee_ui_ParametersWindow onAProposClick = new gee_ui_ParametersWindow(activation, cx, 5);
            onAProposClick.scriptRoot = self.scriptRoot;
            OptRuntime.call2(aProposAddListener, aProposThis, "click", onAProposClick, cx, activation);

            Callable closeBtnAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "closeBtn"), "addEventListener", cx, activation);
            Scriptable closeBtnThis = ScriptRuntime.lastStoredScriptable(cx);
            // Handler id 6 closes this window when the navigation bar button is clicked.
            gee_ui_ParametersWindow onCloseClick = new gee_ui_ParametersWindow(activation, cx, 6);
            onCloseClick.scriptRoot = self.scriptRoot;
            OptRuntime.call2(closeBtnAddListener, closeBtnThis, "click", onCloseClick, cx, activation);

            // The window is returned unopened, so the caller decides when and how to open it.
            return ScriptRuntime.name(cx, activation, "win");
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    // The window's "open" handler does nothing
    private static Object noop(gee_ui_ParametersWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        self.getParentScope();
        return Undefined.instance;
    }

    /**
     * Table click handler; its parent scope is the buildWindow activation, so win here means that
     * window's own win.
     */
    private static Object onRowClick(gee_ui_ParametersWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = self.getParentScope();
        // A call with no arguments is padded so e becomes undefined instead of indexing past the
        // array.
        Object e = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
        // Rows whose rowData.name is missing or falsy do nothing; the NoWarn read avoids a
        // strict-mode warning for an absent property.
        if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(e, "rowData", cx, parentScope), "name", cx)))
        {
            // Loose == comparison; any truthy name other than "fb", which in the shown data means
            // "tw", calls oa.oAuthAdapterLoad().
            if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "rowData", cx, parentScope), "name", cx, parentScope), "fb"))
            {
                OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "oa"), "oAuthAdapterLoad", cx, parentScope);
            } else if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "app", cx, parentScope), "online", cx)))
            {
                // The Facebook row is refused while gk.app.online is falsy, and the user is shown
                // this alert.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "alert", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "attention","vous devez être connecté pour effectuer cette action",cx, parentScope);
            } else {
                Object fbButton;
                // When online, a login button is created with the FB_BUTTON_OPACITY literal and
                // then added to the window.
                fbButton = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "Facebook", cx, parentScope), "createLoginButton", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"opacity"},new Object[] {FB_BUTTON_OPACITY},new int[] {0},cx,parentScope),cx, parentScope);
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "win"), "add", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), fbButton,cx, parentScope);
            }
        }
        // Handlers always return undefined, whichever branch ran.
        return Undefined.instance;
    }

    /**
     * About button handler; it looks everything up through the buildWindow activation's parent
     * chain each time it runs.
     */
    private static Object showLegalNotice(gee_ui_ParametersWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = self.getParentScope();
        // The alert function and its this are captured first, before the wording lookups run.
        Callable alert = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "alert", cx, parentScope);
        Scriptable alertThis = ScriptRuntime.lastStoredScriptable(cx);
        Object wordings, defaultLg, config;
        wordings = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "wordings", cx, parentScope);
        config = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "config", cx, parentScope);
        defaultLg = ScriptRuntime.getObjectProp(config, "defaultLg", cx, parentScope);
        // getObjectElem is used because the key is a runtime value: with gk.config.defaultLg set
        // to "en", this reads gk.ui.wordings.en.
        Object languageWordings = ScriptRuntime.getObjectElem(wordings, defaultLg, cx, parentScope);
        Object notice = ScriptRuntime.getObjectProp(languageWordings, "legalNotice", cx, parentScope);
        // Shows the chosen language's legalNotice text in an alert titled "info".
        OptRuntime.call2(alert, alertThis, "info",notice,cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Close button handler.
     */
    private static Object closeWindow(gee_ui_ParametersWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = self.getParentScope();
        // Closes the win of the activation this handler was created in, not any other window.
        OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "win"), "close", cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Body for functionId 0, reached from exec, main or any call with an unknown id.
     */
    private static Object runScript(gee_ui_ParametersWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Sets up the script's top-level declarations in scope before the body runs.
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
        gee_ui_ParametersWindow body;
        // The id 1 body gets scope as its parent and this instance as scriptRoot, so every
        // function it creates links back here.
        body = new gee_ui_ParametersWindow(scope, cx, 1);
        body.scriptRoot = self;
        // Calls the body with no arguments; its result, undefined from registerFactory, becomes
        // the script's result.
        return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(body, cx), ScriptRuntime.lastStoredScriptable(cx), cx, scope);
    }

    /**
     * Used by main; unlike the other constructor it never calls initScriptFunction.
     */
    public gee_ui_ParametersWindow()
    {
        this.functionId = 0;
    }
    /**
     * s is the function id; any value other than 2 to 6, including 1, takes the default
     * registration setup.
     */
    public gee_ui_ParametersWindow(Scriptable scope, Context cx, int s )
    {
        this.functionId = s;
        switch (s)
        {
        case 2:
            initBuildWindow(cx, scope);
            break;
        case 3:
            initNoop(cx, scope);
            break;
        case 4:
            initOnRowClick(cx, scope);
            break;
        case 5:
            initShowLegalNotice(cx, scope);
            break;
        case 6:
            initCloseWindow(cx, scope);
            break;
        default:
            initRegisterFactory(cx, scope);
        }
    }


    /**
     * All six init methods do the same thing: initScriptFunction gives the function the parent
     * scope that getParentScope later returns.
     */
    private final void initRegisterFactory(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }
    private final void initBuildWindow(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }
    private final void initNoop(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }
    private final void initOnRowClick(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }
    private final void initShowLegalNotice(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }
    private final void initCloseWindow(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }


    /**
     * Hands a top-level instance (functionId 0) to Titanium's script runner along with the
     * command-line arguments.
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new gee_ui_ParametersWindow(), args);
    }

    /**
     * Single entry point for every function this class represents.
     */
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Without a top-level call in progress, doTopCall sets one up and comes back into this
        // method, which then takes the switch below.
        if ( !ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this,cx,scope,thisObj,args);
        }
        switch (this.functionId)
        {
        case 1:
            return registerFactory(this, cx, scope, thisObj, args);
        case 2:
            return buildWindow(this, cx, scope, thisObj, args);
        case 3:
            return noop(this, cx, scope, thisObj, args);
        case 4:
            return onRowClick(this, cx, scope, thisObj, args);
        case 5:
            return showLegalNotice(this, cx, scope, thisObj, args);
        case 6:
            return closeWindow(this, cx, scope, thisObj, args);
        }
        // functionId 0 or any id not listed runs the whole script.
        return runScript(this, cx, scope, thisObj, args);
    }


    /**
     * Runs the script with scope as both scope and this; the null args are never read, because
     * runScript ignores args.
     */
    public final Object exec(Context cx, Scriptable scope)
    {
        return call(cx, scope, scope, null);
    }

    public String getFunctionName()
    {
        // An empty name marks every function here as anonymous.
        return "";
    }

    public int getLanguageVersion()
    {
        // 0 equals Context.VERSION_DEFAULT.
        return 0;
    }

    /**
     * Id 2 has seven locals (win plus the six named in getParamOrVarName); id 4 has e and
     * fbButton.
     */
    public int getParamAndVarCount()
    {
        switch (this.functionId) {
        case 0:
            return 0;
        case 2:
            return 7;
        case 3:
            return 0;
        case 4:
            return 2;
        case 5:
            return 0;
        case 6:
            return 0;
        default:
            return 0;
        }
    }




    /**
     * Only id 4 declares a parameter, the event e; fbButton is a local.
     */
    public int getParamCount()
    {
        switch (this.functionId) {
        case 0:
            return 0;
        case 2:
            return 0;
        case 3:
            return 0;
        case 4:
            return 1;
        case 5:
            return 0;
        case 6:
            return 0;
        default:
            return 0;
        }
    }




    public boolean getParamOrVarConst(int i)
    {
        // No parameter or local is declared const.
        return false;
    }




    public String getParamOrVarName(int i)
    {
        // For id 2, index 0 or any index outside 1 to 6 returns "win"; for id 4, any index but 1
        // returns "e"; other ids have no names.
        switch (this.functionId) {
        case 2:
            switch ( i )
            {
            case 1:
                return "data";
            case 2:
                return "paramsHeader";
            case 3:
                return "title";
            case 4:
                return "params";
            case 5:
                return "aPropos";
            case 6:
                return "closeBtn";
            default:
                return "win";
            }
        case 4:
            switch ( i )
            {
            case 1:
                return "fbButton";
            default:
                return "e";
            }
        default:
            return null;
        }
    }


}
