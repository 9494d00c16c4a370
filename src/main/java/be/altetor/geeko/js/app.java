/*
 * Runs one JavaScript app-startup script on the Rhino runtime, with the script body and each of
 * its nested functions being an instance of this one class whose id picks the behavior in call.
 * The body (runScript) loads a shared library, starts a tracker module, creates the database and
 * then splits on network state. Offline, it opens the main window at once. Online, it shows a
 * splash with a loader, starts a network load and registers listeners whose handlers chain through
 * setTimeout to close the splash and open the window. State shared between these pieces lives as
 * names in the script scope (falseSplash, loader, app4free, POSITIONS, openWin), so the body must
 * bind them before any timer or listener fires.
 */
package be.altetor.geeko.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

// Each instance runs one compiled function of the script, selected by id.
public class app extends NativeFunction implements Script {

    /**
     * Height of the activity indicator built in the online branch of runScript; WIDTH and BOTTOM
     * below fill the same object literal.
     */
    private static Integer HEIGHT = new Integer(50);

    private static Integer WIDTH = new Integer(10);

    private static Integer BOTTOM = new Integer(20);

    /**
     * Delay in milliseconds given to setTimeout before showSplash runs, so the splash opens 1000
     * ms after the body schedules it.
     */
    private static Integer SHORT_DELAY = new Integer(1000);

    /**
     * Delay in milliseconds used by both onDbReady and onFetchError before the splash is closed
     * and the main window opened.
     */
    private static Integer LONG_DELAY = new Integer(3000);

    /**
     * Set on each nested function instance to the script-body instance; instances made inside a
     * listener copy their creator's outer, so every chain leads back to the same body instance.
     */
    private app outer;

    /**
     * Selects the behavior: 1 openWin, 2 showSplash, 3 onDbReady, 4 closeSplash, 5 onFetchError, 6
     * closeSplashAfterError, 7 onTweetSent; 0 and any other value mean the script body. The
     * metadata getters below branch on the same value.
     */
    private int id;

    /**
     * Builds the script-body instance used by main; it skips initScriptFunction, so it has no
     * parent scope of its own and gets its scope from exec or call.
     */
    public app() {
        id = 0;
    }

    /**
     * Builds a nested function instance bound to scope. Id 1 reaches initOpenWin through the
     * default branch. Every branch ends in initScriptFunction, which records scope as the parent
     * scope that the function bodies later read through getParentScope.
     */
    public app(Scriptable scope, Context cx, int id) {
        this.id = id;
        switch (id) {
            case 2:
                initShowSplash(cx, scope);
                break;
            case 3:
                initOnDbReady(cx, scope);
                break;
            case 4:
                initCloseSplash(cx, scope);
                break;
            case 5:
                initOnFetchError(cx, scope);
                break;
            case 6:
                initCloseSplashAfterError(cx, scope);
                break;
            case 7:
                initOnTweetSent(cx, scope);
                break;
            default:
                initOpenWin(cx, scope);
                break;
        }
    }

    /**
     * All seven init helpers make the same single call; only the id stored before them differs.
     */
    private final void initOpenWin(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initShowSplash(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initOnDbReady(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initCloseSplash(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initOnFetchError(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initCloseSplashAfterError(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initOnTweetSent(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * Script body. Runs top to bottom once per exec, binding the shared names and registering the
     * listeners that drive the splash-to-window sequence.
     */
    private static Object runScript(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Declares the body's variables listed by getParamOrVarName in the scope before any
        // statement runs, so the later bind and setName calls find them.
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
        // Creates the openWin function and defines it in the scope as a function declaration (type
        // 1), which lets callName0("openWin") in this body and in closeSplash resolve it by name.
        app openWinFn = new app(scope, cx, 1);
        openWinFn.outer = self;
        OptRuntime.initFunction(openWinFn, 1, scope, cx);
        Object thisValue = ScriptRuntime.name(cx, scope, "Ti");
        // getPropFunctionAndThis stores the receiver, and lastStoredScriptable reads it back as
        // the this for the call. Each such pair must stay adjacent with no other lookup between
        // them, a pattern repeated throughout.
        Callable runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "include", cx, scope);
        OptRuntime.call1(runner, ScriptRuntime.lastStoredScriptable(cx), "/gee/geeko.js", cx, scope);
        // Compares Ti.Platform.osname with "iphone" using JavaScript loose equality. That branch
        // requires the tracker module and starts it with no error handling. Any other platform
        // loads a different module inside a try.
        if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Platform", cx, scope), "osname", cx, scope), "iphone")) {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "app4free"), OptRuntime.callName(new Object[] { "ti.app4free" }, "require", cx, scope), cx, scope, "app4free");
            OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "app4free"), "startTracking", cx, scope);
        } else {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "app4free"), OptRuntime.callName(new Object[] { "ti.adforscreen.tracker" }, "require", cx, scope), cx, scope, "app4free");
            try {
                // Calls example() on the module, binds the result to ex and logs it before
                // tracking starts. A throw here skips startTracking.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "ex"), OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "app4free"), "example", cx, scope), cx, scope, "ex");
                thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "API", cx, scope);
                runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "debug", cx, scope);
                OptRuntime.call1(runner, ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("Normalement il devrait y avoir un message ici: -> ", ScriptRuntime.name(cx, scope, "ex")), cx, scope);
                OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "app4free"), "startTracking", cx, scope);
            } catch (JavaScriptException | EvaluatorException | EcmaError exception) {
                // Catches only the three Rhino error types. It binds the error as E in a new
                // with-scope, logs a fixed line and E.message, and fires "app:error" with
                // {message: E}. Other exceptions propagate out of the body.
                Object catchScopeObj = ScriptRuntime.newCatchScope(exception, null, "E", cx, scope);
                Scriptable catchScope = ScriptRuntime.enterWith(catchScopeObj, cx, scope);
                thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchScope, "Ti"), "API", cx, catchScope);
                runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "debug", cx, catchScope);
                OptRuntime.call1(runner, ScriptRuntime.lastStoredScriptable(cx), "there was a problem with the tracker", cx, catchScope);
                thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchScope, "Ti"), "API", cx, catchScope);
                runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "debug", cx, catchScope);
                OptRuntime.call1(runner, ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchScope, "E"), "message", cx, catchScope), cx, catchScope);
                thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchScope, "Ti"), "App", cx, catchScope);
                runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "fireEvent", cx, catchScope);
                OptRuntime.call2(runner, ScriptRuntime.lastStoredScriptable(cx), "app:error", ScriptRuntime.newObjectLiteral(new Object[] { "message" }, new Object[] { ScriptRuntime.name(cx, catchScope, "E") }, new int[] { 0 }, cx, catchScope), cx, catchScope);
                // Restores the outer scope so the statements after the try resolve names as
                // before. A tracker failure therefore does not stop the database and network
                // steps.
                scope = ScriptRuntime.leaveWith(catchScope);
            }
        }
        // Binds POSITIONS to an empty object literal; the empty arrays give no property names,
        // values or getter/setter flags.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "POSITIONS"), ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[] {}, cx, scope), cx, scope, "POSITIONS");
        thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "model", cx, scope);
        // createDB runs before the network check, so both the offline and online paths start with
        // the database created.
        OptRuntime.callProp0(thisValue, "createDB", cx, scope);
        // getObjectPropNoWarn yields undefined without a warning if Ti.Network has no online
        // property. Undefined converts to false, which sends control into the offline path.
        if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Network", cx, scope), "online", cx))) {
            thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "API", cx, scope);
            runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "info", cx, scope);
            OptRuntime.call1(runner, ScriptRuntime.lastStoredScriptable(cx), "network not available", cx, scope);
            thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope);
            runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "alert", cx, scope);
            // The offline path alerts the user and then calls openWin directly, with no splash,
            // loader or network load.
            OptRuntime.call2(runner, ScriptRuntime.lastStoredScriptable(cx), "Pas de réseau", "Les posts stockés dans le téléphone vont être chargés si possible.\n Veuillez vous connecter", cx, scope);
            try {
                OptRuntime.callName0("openWin", cx, scope);
            } catch (JavaScriptException | EvaluatorException | EcmaError exception) {
                Object catchScopeObj = ScriptRuntime.newCatchScope(exception, null, "E", cx, scope);
                Scriptable catchScope = ScriptRuntime.enterWith(catchScopeObj, cx, scope);
                thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchScope, "Ti"), "App", cx, catchScope);
                runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "fireEvent", cx, catchScope);
                OptRuntime.call2(runner, ScriptRuntime.lastStoredScriptable(cx), "app:error", ScriptRuntime.newObjectLiteral(new Object[] { "message" }, new Object[] { ScriptRuntime.name(cx, catchScope, "E") }, new int[] { 0 }, cx, catchScope), cx, catchScope);
                scope = ScriptRuntime.leaveWith(catchScope);
            }
        } else {
            thisValue = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope);
            // Binds falseSplash before showSplash, closeSplash and closeSplashAfterError can run,
            // because those functions look it up by name in the script scope.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "falseSplash"), OptRuntime.callProp0(thisValue, "createSplash", cx, scope), cx, scope, "falseSplash");
            Object ti = ScriptRuntime.name(cx, scope, "Ti");
            thisValue = ScriptRuntime.getObjectProp(ti, "UI", cx, scope);
            runner = ScriptRuntime.getPropFunctionAndThis(thisValue, "createActivityIndicator", cx, scope);
            // Creates the loader indicator with height 50, width 10, bottom 20, message "Loading"
            // and Ti.UI.iPhone.ActivityIndicatorStyle.LIGHT. Each 0 in the int array marks the
            // matching property as a plain value rather than a getter or setter.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "loader"), OptRuntime.call1(runner, ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "height", "width", "bottom", "message", "style" }, new Object[] { HEIGHT, WIDTH, BOTTOM, "Loading", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "iPhone", cx, scope), "ActivityIndicatorStyle", cx, scope), "LIGHT", cx, scope) }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "loader");
            OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "loader"), "show", cx, scope);
            app showSplashFn = new app(scope, cx, 2);
            showSplashFn.outer = self;
            // Schedules showSplash after SHORT_DELAY, so the loader is added to the splash and the
            // splash opened about 1000 ms later, while loadFromNet below runs meanwhile.
            OptRuntime.callName(new Object[] { showSplashFn, SHORT_DELAY }, "setTimeout", cx, scope);
            Object gk = ScriptRuntime.name(cx, scope, "gk");
            Object model = ScriptRuntime.getObjectProp(gk, "model", cx, scope);
            Callable loadFromNet = ScriptRuntime.getPropFunctionAndThis(model, "loadFromNet", cx, scope);
            Scriptable modelThis = ScriptRuntime.lastStoredScriptable(cx);
            // Calls gk.model.loadFromNet("geeko", false) with the model as this, taken from
            // lastStoredScriptable right after the lookup.
            OptRuntime.call2(loadFromNet, modelThis, "geeko", Boolean.FALSE, cx, scope);
            Object tiObj = ScriptRuntime.name(cx, scope, "Ti");
            Object tiApp = ScriptRuntime.getObjectProp(tiObj, "App", cx, scope);
            Callable addListener = ScriptRuntime.getPropFunctionAndThis(tiApp, "addEventListener", cx, scope);
            Scriptable tiAppThis = ScriptRuntime.lastStoredScriptable(cx);
            app dbReadyListener = new app(scope, cx, 3);
            dbReadyListener.outer = self;
            // On "app:db.ok", onDbReady schedules closeSplash, which leads to openWin.
            OptRuntime.call2(addListener, tiAppThis, "app:db.ok", dbReadyListener, cx, scope);
        }
        // The fetch-error and tweet-sent listeners are registered after either branch, so they are
        // active both offline and online.
        Object errorTi = ScriptRuntime.name(cx, scope, "Ti");
        Object errorApp = ScriptRuntime.getObjectProp(errorTi, "App", cx, scope);
        Callable errorAddListener = ScriptRuntime.getPropFunctionAndThis(errorApp, "addEventListener", cx, scope);
        Scriptable errorAppThis = ScriptRuntime.lastStoredScriptable(cx);
        app fetchErrorListener = new app(scope, cx, 5);
        fetchErrorListener.outer = self;
        OptRuntime.call2(errorAddListener, errorAppThis, "app:error.fetchingFromNet", fetchErrorListener, cx, scope);
        Object tweetTi = ScriptRuntime.name(cx, scope, "Ti");
        Object tweetApp = ScriptRuntime.getObjectProp(tweetTi, "App", cx, scope);
        Callable tweetAddListener = ScriptRuntime.getPropFunctionAndThis(tweetApp, "addEventListener", cx, scope);
        Scriptable tweetAppThis = ScriptRuntime.lastStoredScriptable(cx);
        app tweetSentListener = new app(scope, cx, 7);
        tweetSentListener.outer = self;
        // The body's result is whatever the last addEventListener call returns.
        return OptRuntime.call2(tweetAddListener, tweetAppThis, "app:tweet.sent.success", tweetSentListener, cx, scope);
    }

    /**
     * openWin resolves every name in its parent scope, the script scope it was defined in, not in
     * the caller's scope.
     */
    private static Object openWin(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 1) {
            // Pads the arguments to one element, undefined if none were passed, so the declared
            // parameter e always has a slot.
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object app = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "app", cx, parentScope);
        Object ui = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope);
        // Creates a tab group and stores it as gk.app.applicationWindow, then reads it back from
        // there to show it. A second call builds a new tab group and replaces the stored one.
        Object appWindow = OptRuntime.callProp0(ui, "createTabGroup", cx, parentScope);
        ScriptRuntime.setObjectProp(app, "applicationWindow", appWindow, cx);
        Object gkApp = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "app", cx, parentScope);
        Object window = ScriptRuntime.getObjectProp(gkApp, "applicationWindow", cx, parentScope);
        OptRuntime.callProp0(window, "show", cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Timer callback. Adds loader to falseSplash and opens the splash. It then hides the loader at
     * once when falseSplash.adView == true, so, for example, adView true leaves the splash open
     * without the indicator.
     */
    private static Object showSplash(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = self.getParentScope();
        Object splash = ScriptRuntime.name(cx, parentScope, "falseSplash");
        Callable add = ScriptRuntime.getPropFunctionAndThis(splash, "add", cx, parentScope);
        OptRuntime.call1(add, ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, parentScope, "loader"), cx, parentScope);
        OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "falseSplash"), "open", cx, parentScope);
        if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "falseSplash"), "adView", cx, parentScope), Boolean.TRUE)) {
            OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "loader"), "hide", cx, parentScope);
        }
        return Undefined.instance;
    }

    /**
     * Listener for "app:db.ok". It needs an activation scope because it creates a nested function
     * whose parent must be this call's scope. Names still resolve through the activation to the
     * script scope.
     */
    private static Object onDbReady(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            app closeSplashFn = new app(activation, cx, 4);
            // Passes along the body instance rather than this listener, keeping outer pointing at
            // the script body.
            closeSplashFn.outer = self.outer;
            OptRuntime.callName(new Object[] { closeSplashFn, LONG_DELAY }, "setTimeout", cx, activation);
            return Undefined.instance;
        } finally {
            // Leaves the activation even if setTimeout throws, so the context's activation stack
            // stays balanced.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Closes the splash, then hides the loader only when adView == false. With adView true the
     * loader was already hidden in showSplash. openWin then builds and shows the main window.
     */
    private static Object closeSplash(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = self.getParentScope();
        OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "falseSplash"), "close", cx, parentScope);
        if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "falseSplash"), "adView", cx, parentScope), Boolean.FALSE)) {
            OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "loader"), "hide", cx, parentScope);
        }
        OptRuntime.callName0("openWin", cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Listener for "app:error.fetchingFromNet". Under its own activation, it writes lastUpdate0
     * through Ti.App.Properties.setDouble and schedules closeSplashAfterError after LONG_DELAY.
     */
    private static Object onFetchError(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            try {
                Object ti = ScriptRuntime.name(cx, activation, "Ti");
                Object tiApp = ScriptRuntime.getObjectProp(ti, "App", cx, activation);
                Object properties = ScriptRuntime.getObjectProp(tiApp, "Properties", cx, activation);
                Callable setDouble = ScriptRuntime.getPropFunctionAndThis(properties, "setDouble", cx, activation);
                Scriptable propertiesThis = ScriptRuntime.lastStoredScriptable(cx);
                OptRuntime.call2(setDouble, propertiesThis, "lastUpdate0", null, cx, activation);
                app closeSplashFn = new app(activation, cx, 6);
                closeSplashFn.outer = self.outer;
                OptRuntime.callName(new Object[] { closeSplashFn, LONG_DELAY }, "setTimeout", cx, activation);
            } catch (JavaScriptException | EvaluatorException | EcmaError exception) {
                Object catchScopeObj = ScriptRuntime.newCatchScope(exception, null, "E", cx, activation);
                Scriptable catchScope = ScriptRuntime.enterWith(catchScopeObj, cx, activation);
                Object ti = ScriptRuntime.name(cx, catchScope, "Ti");
                Object tiApp = ScriptRuntime.getObjectProp(ti, "App", cx, catchScope);
                Callable fireEvent = ScriptRuntime.getPropFunctionAndThis(tiApp, "fireEvent", cx, catchScope);
                Scriptable tiAppThis = ScriptRuntime.lastStoredScriptable(cx);
                OptRuntime.call1(fireEvent, tiAppThis, "app:error", cx, catchScope);
                ScriptRuntime.leaveWith(catchScope);
            }
            return Undefined.instance;
        } finally {
            // Runs on both the normal and the caught path, matching the enterActivationFunction
            // above.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Closes the splash and opens the main window, without touching the loader.
     */
    private static Object closeSplashAfterError(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = self.getParentScope();
        OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "falseSplash"), "close", cx, parentScope);
        OptRuntime.callName0("openWin", cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Listener for "app:tweet.sent.success". It shows gk.ui.alert with title gk.ui.wordings.inf
     * and message gk.ui.wordings[gk.config.defaultLg].tweetOk. For example, if defaultLg holds
     * "en", the message comes from wordings.en.tweetOk.
     */
    private static Object onTweetSent(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = self.getParentScope();
        Object ui = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope);
        // The alert function and its this are fetched before the arguments are built, the same
        // order in which JavaScript evaluates a call.
        Callable alertFunc = ScriptRuntime.getPropFunctionAndThis(ui, "alert", cx, parentScope);
        Scriptable alertThis = ScriptRuntime.lastStoredScriptable(cx);
        Object wordings = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "wordings", cx, parentScope);
        Object infTitle = ScriptRuntime.getObjectProp(wordings, "inf", cx, parentScope);
        Object messageWordings = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "wordings", cx, parentScope);
        Object config = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "config", cx, parentScope);
        Object defaultLg = ScriptRuntime.getObjectProp(config, "defaultLg", cx, parentScope);
        Object wordingLg = ScriptRuntime.getObjectElem(messageWordings, defaultLg, cx, parentScope);
        Object infMsg = ScriptRuntime.getObjectProp(wordingLg, "tweetOk", cx, parentScope);
        OptRuntime.call2(alertFunc, alertThis, infTitle, infMsg, cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Entry point for every instance. Without a top call in progress, doTopCall sets one up and
     * calls back into this method, which then reaches the switch.
     */
    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        switch (id) {
            case 1:
                return openWin(this, cx, scope, thisObj, args);
            case 2:
                return showSplash(this, cx, scope, thisObj, args);
            case 3:
                return onDbReady(this, cx, scope, thisObj, args);
            case 4:
                return closeSplash(this, cx, scope, thisObj, args);
            case 5:
                return onFetchError(this, cx, scope, thisObj, args);
            case 6:
                return closeSplashAfterError(this, cx, scope, thisObj, args);
            case 7:
                return onTweetSent(this, cx, scope, thisObj, args);
            default:
                // Id 0 and any id outside 1 to 7 run the script body, matching the default
                // branches of the metadata getters.
                return runScript(this, cx, scope, thisObj, args);
        }
    }

    /**
     * Runs the script body with scope serving as both scope and this, and with null arguments;
     * runScript does not read its args.
     */
    @Override
    public final Object exec(Context cx, Scriptable scope) {
        return call(cx, scope, scope, null);
    }

    /**
     * Only id 1 has a name; every other instance reports the empty string.
     */
    @Override
    public String getFunctionName() {
        switch (id) {
            case 1:
                return "openWin";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            default:
                return "";
        }
    }

    /**
     * Returns false for every id and index, so no parameter or variable is reported as const.
     */
    @Override
    public boolean getParamOrVarConst(int index) {
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                break;
            default:
                switch (index) {
                }
        }
        return false;
    }

    /**
     * Id 1 reports "e" for any index. The body reports app4free at index 0 and for any index above
     * 5, and ex, POSITIONS, openWin, falseSplash, loader at indices 1 to 5. All other ids report
     * null.
     */
    @Override
    public String getParamOrVarName(int index) {
        switch (id) {
            case 1:
                return "e";
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                break;
            default:
                switch (index) {
                    case 1:
                        return "ex";

                    case 2:
                        return "POSITIONS";

                    case 3:
                        return "openWin";

                    case 4:
                        return "falseSplash";

                    case 5:
                        return "loader";

                    default:
                        break;
                }
                return "app4free";
        }
        return null;
    }

    /**
     * Only openWin declares a parameter. The body and the listener and timer functions report
     * none.
     */
    @Override
    public int getParamCount() {
        switch (id) {
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Must agree with getParamOrVarName: six entries (indices 0 to 5) for the body, one for
     * openWin, none for the rest.
     */
    @Override
    public int getParamAndVarCount() {
        switch (id) {
            case 1:
                return 1;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                break;
            default:
                return 6;
        }
        return 0;
    }

    /**
     * 0 is Rhino's default language version.
     */
    @Override
    public int getLanguageVersion() {
        return 0;
    }

    /**
     * Hands a script-body instance and the command-line arguments to TiScriptRunner.main.
     */
    public static void main(String arg[]) {
        TiScriptRunner.main(new app(), arg);
    }
}
