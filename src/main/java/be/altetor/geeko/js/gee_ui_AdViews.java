/*
 * Adds ad-backed banner and splash builders to gk.ui, with every JavaScript function involved
 * implemented by this one Rhino NativeFunction class; each instance runs the body that its
 * functionId selects in call(). Running the top-level instance (id 0) creates the installer (id
 * 1), which stores the banner factory (id 2) and the splash factory (id 6) on gk.ui. Each factory
 * checks gk.app.online, builds a placeholder view or window, and starts a GET request to a URL
 * read from gk.config. The request's onload and onerror handlers are further instances whose
 * parent scope is the factory's activation, so when the response arrives they read and fill the
 * same view, splash and adTech variables. The parameter and variable metadata methods near the end
 * must list exactly the names each body binds, because the activations are built from them.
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

/**
 * Each instance is one JavaScript function object, and the instance with id 0 also serves as the
 * Script whose exec() runs the top-level body.
 */
public class gee_ui_AdViews extends NativeFunction implements Script
{
    /**
     * zIndex given to the banner container view, so it is drawn above sibling views with a lower
     * zIndex.
     */
    private static Integer BANNER_ZINDEX = new Integer(1800);
    /**
     * Passed to the banner request's setTimeout; Titanium reads it in milliseconds, so 10000 gives
     * 10 seconds.
     */
    private static Integer REQUEST_TIMEOUT = new Integer(10000);
    /**
     * Passed to the splash request's setTimeout: 6000 ms, i.e. 6 seconds.
     */
    private static Integer SPLASH_TIMEOUT = new Integer(6000);
    
    /**
     * Hands a fresh top-level instance (functionId 0) and the command-line arguments to
     * TiScriptRunner.main.
     */
    public static void main(String argv[])
    {
        TiScriptRunner.main(new gee_ui_AdViews(), argv);
    }

    /**
     * Points to the top-level script instance; every function object created in this class gets
     * the value copied from its creator, so all of them share one script.
     */
    private gee_ui_AdViews enclosingScript;

    /**
     * Picks the body that call() runs and the metadata returned below: 0 top-level, 1 installer, 2
     * banner factory, 3 banner onload, 4 banner click, 5 banner onerror, 6 splash factory, 7
     * splash onload, 8 splash onerror.
     */
    private int functionId;

    /**
     * Installer body (id 1): stores two new function objects on gk.ui and returns undefined. gk,
     * Ti and $$ are not captured here; each function resolves them through its scope chain when it
     * is called.
     */
    private static Object installUiHelpers(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Builds this call's activation, with the function's parent scope as its parent; id 1
        // declares no parameters or variables, so the activation holds only the arguments.
        Scriptable _activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        // Entering the activation must be matched by exitActivationFunction in the finally block,
        // so the context's call stack is restored even when a lookup throws.
        ScriptRuntime.enterActivationFunction(cx, _activation);
        try
        {
            // name() walks the scope chain and throws a ReferenceError if gk is not defined; gk.ui
            // must already exist, or setObjectProp fails on undefined.
            Object gkForBanner = ScriptRuntime.name(cx, _activation, "gk");
            Object bannerUi = ScriptRuntime.getObjectProp(gkForBanner, "ui", cx, _activation);
            // The factory's parent scope is this activation, so names it cannot find in its own
            // activation are looked up here and then in the top-level scope.
            gee_ui_AdViews bannerFactory = new gee_ui_AdViews(_activation, cx, 2);
            bannerFactory.enclosingScript = self.enclosingScript;
            ScriptRuntime.setObjectProp(bannerUi, "createBannerView", bannerFactory, cx);
            // gk is looked up again instead of reusing the earlier value, so each assignment sees
            // whatever gk is bound to at that moment.
            Object gkForSplash = ScriptRuntime.name(cx, _activation, "gk");
            Object splashUi = ScriptRuntime.getObjectProp(gkForSplash, "ui", cx, _activation);
            gee_ui_AdViews splashFactory = new gee_ui_AdViews(_activation, cx, 6);
            splashFactory.enclosingScript = self.enclosingScript;
            ScriptRuntime.setObjectProp(splashUi, "createSplash", splashFactory, cx);
            return Undefined.instance;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Banner factory (id 2): returns undefined when offline. Otherwise it returns a black
     * container view at once and fills it later from the ad response; the handlers created here
     * share this call's activation.
     */
    private static Object createBannerView(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // The activation declares _args, adTech, view and xhr, as listed by getParamAndVarCount
        // and getParamOrVarName for id 2.
        Scriptable _activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, _activation);
        try
        {
            Object gk = ScriptRuntime.name(cx, _activation, "gk");
            // getObjectPropNoWarn reads online without a strict-mode warning when it is missing; a
            // missing or falsy value skips the request and returns undefined.
            if(!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(gk, "app", cx, _activation), "online", cx)))
            {
                return Undefined.instance;
            }
            else
            {
                // The try covers every setup step, so a script error while building the view or
                // request is logged and turned into an undefined result instead of reaching the
                // caller.
                try
                {
                    // bind() finds adTech in this activation because it is declared there; without
                    // that entry, the assignment would not be held by this call's activation.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "adTech"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "gk"), "config", cx, _activation), "adTechBannerUrl", cx, _activation), cx, _activation, "adTech");
                    // Placeholder container: black background with the logo image, pinned to
                    // bottom 0, height $$.bannerHeight. The all-zero int array makes every literal
                    // entry an ordinary data property, not a getter or setter.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "view"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Titanium"), "UI", cx, _activation), "createView", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]
                    {
                        "backgroundColor",
                        "backgroundImage",
                        "bottom",
                        "height",
                        "zIndex"
                    }, new Object[]
                    {
                        "#000",
                        "/images/logo_med.png",
                        OptRuntime.zeroObj,
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "$$"), "bannerHeight", cx, _activation),
                        BANNER_ZINDEX
                    }, new int[]
                    {
                        0,
                        0,
                        0,
                        0,
                        0
                    }, cx, _activation), cx, _activation), cx, _activation, "view");
                    // One HTTP client per banner call, held in the activation so the onload
                    // handler (id 3) can reach it through its scope chain.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "xhr"), OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Titanium"), "Network", cx, _activation), "createHTTPClient", cx, _activation), cx, _activation, "xhr");
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "xhr"), "setTimeout", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), REQUEST_TIMEOUT, cx, _activation);
                    Object xhrForOnload = ScriptRuntime.name(cx, _activation, "xhr");
                    // The onload handler's parent scope is this activation, so its later reads of
                    // view resolve to the view returned by this call.
                    gee_ui_AdViews onloadHandler = new gee_ui_AdViews(_activation, cx, 3);
                    onloadHandler.enclosingScript = self.enclosingScript;
                    ScriptRuntime.setObjectProp(xhrForOnload, "onload", onloadHandler, cx);
                    Object xhrForOnerror = ScriptRuntime.name(cx, _activation, "xhr");
                    // The onerror handler (id 5) also closes over this activation and returns the
                    // same placeholder view.
                    gee_ui_AdViews onerrorHandler = new gee_ui_AdViews(_activation, cx, 5);
                    onerrorHandler.enclosingScript = self.enclosingScript;
                    ScriptRuntime.setObjectProp(xhrForOnerror, "onerror", onerrorHandler, cx);
                    // Both handlers are attached before open and send, so they are in place when
                    // the response arrives.
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "xhr"), "open", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), "GET", ScriptRuntime.name(cx, _activation, "adTech"), cx, _activation);
                    OptRuntime.callProp0(ScriptRuntime.name(cx, _activation, "xhr"), "send", cx, _activation);
                    // The request runs asynchronously, so the caller gets the placeholder before
                    // any ad content exists; onload adds the image to this same object later.
                    return ScriptRuntime.name(cx, _activation, "view");
                }
                catch (JavaScriptException x)
                {
                    Scriptable _ecmaError_scope;
                    // newCatchScope binds the caught error as E in a new scope, and enterWith
                    // pushes it onto the chain; leaveWith in the finally block pops it on every
                    // exit path.
                    _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                    try
                    {
                        // Logs "problem while creating banner : " plus E.message and returns
                        // undefined, so a failure looks like the offline case to the caller.
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("problem while creating banner : ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                        return Undefined.instance;
                    }
                    finally
                    {
                        ScriptRuntime.leaveWith(_ecmaError_scope);
                    }
                }
                catch (EvaluatorException x)
                {
                    Scriptable _ecmaError_scope;
                    _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                    try
                    {
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("problem while creating banner : ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                        return Undefined.instance;
                    }
                    finally
                    {
                        ScriptRuntime.leaveWith(_ecmaError_scope);
                    }
                }
                catch (EcmaError x)
                {
                    Scriptable _ecmaError_scope;
                    _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                    try
                    {
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("problem while creating banner : ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                        return Undefined.instance;
                    }
                    finally
                    {
                        ScriptRuntime.leaveWith(_ecmaError_scope);
                    }
                }
            }
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Banner onload handler (id 3): reads the ad XML from the object it is called on, builds the
     * clickable image, and adds it to the factory's view, which it returns.
     */
    private static Object onBannerLoaded(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // The activation declares resp, banner and adImg; view and xhr resolve through the parent
        // scope, which is the factory's activation.
        Scriptable _activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, _activation);
        try
        {
            Scriptable _ecmaError_scope;
            // Only the read of the XML document is guarded; the element lookups further down run
            // outside this try.
            try
            {
                // If responseXML is null or missing, reading documentElement throws a TypeError
                // and control goes to the EcmaError branch.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "resp"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(thisObj, "responseXML", cx), "documentElement", cx, _activation), cx, _activation, "resp");
            }
            catch (JavaScriptException x)
            {
                _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                try
                {
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("error ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                    // On a parse failure, it logs "error " plus the message and returns the
                    // placeholder view unchanged. view is found through the catch scope, this
                    // activation and then the factory activation.
                    return ScriptRuntime.name(cx, _ecmaError_scope, "view");
                }
                finally
                {
                    ScriptRuntime.leaveWith(_ecmaError_scope);
                }
            }
            catch (EvaluatorException x)
            {
                _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                try
                {
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("error ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                    return ScriptRuntime.name(cx, _ecmaError_scope, "view");
                }
                finally
                {
                    ScriptRuntime.leaveWith(_ecmaError_scope);
                }
            }
            catch (EcmaError x)
            {
                _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                try
                {
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("error ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                    return ScriptRuntime.name(cx, _ecmaError_scope, "view");
                }
                finally
                {
                    ScriptRuntime.leaveWith(_ecmaError_scope);
                }
            }
            // item(0) takes the first contenturl element and the first clickurl element; for
            // example, <contenturl>A</contenturl><clickurl>B</clickurl> gives banner = {img: "A",
            // url: "B"}. A missing element is not caught here, so its error leaves the handler.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "banner"), ScriptRuntime.newObjectLiteral(new Object[]
            {
                "img",
                "url"
            }, new Object[]
            {
                ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "resp"), "getElementsByTagName", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), "contenturl", cx, _activation), "item", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, _activation), "text", cx, _activation),
                ScriptRuntime.getObjectProp(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "resp"), "getElementsByTagName", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), "clickurl", cx, _activation), "item", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, _activation), "text", cx, _activation)
            }, new int[]
            {
                0,
                0
            }, cx, _activation), cx, _activation, "banner");
            // Logs the image URL taken from contenturl.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Titanium"), "API", cx, _activation), "debug", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("image: ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "banner"), "img", cx, _activation)), cx, _activation);
            // The image spans $$.platformWidth with height "auto", and shows the logo until
            // banner.img has loaded.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "adImg"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Ti"), "UI", cx, _activation), "createImageView", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]
            {
                "image",
                "defaultImage",
                "height",
                "width"
            }, new Object[]
            {
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "banner"), "img", cx, _activation),
                "/images/logo_med.png",
                "auto",
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "$$"), "platformWidth", cx, _activation)
            }, new int[]
            {
                0,
                0,
                0,
                0
            }, cx, _activation), cx, _activation), cx, _activation, "adImg");
            // getPropFunctionAndThis keeps adImg as the pending this value in the context.
            // lastStoredScriptable must be read right after it and before any other such lookup,
            // or the this value would be lost.
            Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "adImg"), "addEventListener", cx, _activation);
            Scriptable adImgThis = ScriptRuntime.lastStoredScriptable(cx);
            // The click handler's parent scope is this activation, so it reads this call's
            // banner.url when the image is tapped.
            gee_ui_AdViews clickHandler = new gee_ui_AdViews(_activation, cx, 4);
            clickHandler.enclosingScript = self.enclosingScript;
            OptRuntime.call2(addEventListener, adImgThis, "click", clickHandler, cx, _activation);
            // view comes from the factory's activation, so the image goes into the container that
            // the factory already returned.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "view"), "add", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, _activation, "adImg"), cx, _activation);
            // Adding the banner object to a string gives its default toString text, not its
            // fields.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Ti"), "API", cx, _activation), "debug", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("returning ad banner view ", ScriptRuntime.name(cx, _activation, "banner")), cx, _activation);

            return ScriptRuntime.name(cx, _activation, "view");
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Click handler (id 4): creates no activation of its own and runs in its parent scope,
     * onBannerLoaded's activation, so banner is the object built for that response; thisObj and
     * args are ignored.
     */
    private static Object openBannerUrl(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = self.getParentScope();
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Titanium"), "Platform", cx, parentScope), "openURL", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "banner"), "url", cx, parentScope), cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Banner onerror handler (id 5): creates no activation; it logs an error and returns view from
     * the factory activation, which still holds only the placeholder background.
     */
    private static Object noAdAvailable(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = self.getParentScope();
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Titanium"), "API", cx, parentScope), "error", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "No way you can get the ad", cx, parentScope);
        return ScriptRuntime.name(cx, parentScope, "view");
    }

    /**
     * Splash factory (id 6): returns gk.ui.createFalseSplash() when offline. Otherwise it returns
     * a new window at once and fills it when the ad response arrives.
     */
    private static Object createSplash(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // The activation declares adTech, splash and xhr, in that slot order.
        Scriptable _activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, _activation);
        try
        {
            Object gk = ScriptRuntime.name(cx, _activation, "gk");
            if(!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(gk, "app", cx, _activation), "online", cx)))
            {
                // No request is made when offline; the caller gets createFalseSplash's result
                // directly.
                return OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "gk"), "ui", cx, _activation), "createFalseSplash", cx, _activation);
            }
            else
            {
                // Unlike the banner factory, this body has no try/catch, so any error thrown while
                // setting up goes to the caller.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "adTech"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "gk"), "config", cx, _activation), "adTechSplashUrl", cx, _activation), cx, _activation, "adTech");
                // adView starts true and is changed to false by onSplashLoaded when the response
                // cannot be read.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "splash"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Ti"), "UI", cx, _activation), "createWindow", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]
                {
                    "adView"
                }, new Object[]
                {
                    Boolean.TRUE
                }, new int[]
                {
                    0
                }, cx, _activation), cx, _activation), cx, _activation, "splash");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "xhr"), OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Ti"), "Network", cx, _activation), "createHTTPClient", cx, _activation), cx, _activation, "xhr");
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "xhr"), "setTimeout", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), SPLASH_TIMEOUT, cx, _activation);
                Object xhrForOnload = ScriptRuntime.name(cx, _activation, "xhr");
                // Handlers 7 and 8 use this activation as their parent scope, so they reach
                // splash, adTech and xhr from this call.
                gee_ui_AdViews onloadHandler = new gee_ui_AdViews(_activation, cx, 7);
                onloadHandler.enclosingScript = self.enclosingScript;
                ScriptRuntime.setObjectProp(xhrForOnload, "onload", onloadHandler, cx);
                Object xhrForOnerror = ScriptRuntime.name(cx, _activation, "xhr");
                gee_ui_AdViews onerrorHandler = new gee_ui_AdViews(_activation, cx, 8);
                onerrorHandler.enclosingScript = self.enclosingScript;
                ScriptRuntime.setObjectProp(xhrForOnerror, "onerror", onerrorHandler, cx);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "xhr"), "open", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), "GET", ScriptRuntime.name(cx, _activation, "adTech"), cx, _activation);
                OptRuntime.callProp0(ScriptRuntime.name(cx, _activation, "xhr"), "send", cx, _activation);
                // Returned before the request completes; onload later adds the ad image to this
                // same window.
                return ScriptRuntime.name(cx, _activation, "splash");
            }
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Splash onload handler (id 7): reads the ad XML, builds a full-screen image, adds it to the
     * factory's splash window and returns that window.
     */
    private static Object onSplashLoaded(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // The activation declares resp, img and view, so this view is separate from any banner
        // view.
        Scriptable _activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, _activation);
        try
        {
            Scriptable _ecmaError_scope;
            try
            {
                ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "resp"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(thisObj, "responseXML", cx), "documentElement", cx, _activation), cx, _activation, "resp");
            }
            catch (JavaScriptException x)
            {
                _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                try
                {
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("error ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                    // Marks the window as having no ad before falling back, so code that reads
                    // splash.adView can tell which case happened.
                    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "splash"), "adView", Boolean.FALSE, cx);
                    // The fallback result is a new createFalseSplash() value; the window that the
                    // factory already returned keeps no image.
                    return OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "gk"), "ui", cx, _ecmaError_scope), "createFalseSplash", cx, _ecmaError_scope);
                }
                finally
                {
                    ScriptRuntime.leaveWith(_ecmaError_scope);
                }
            }
            catch (EvaluatorException x)
            {
                _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                try
                {
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("error ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "splash"), "adView", Boolean.FALSE, cx);
                    return OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "gk"), "ui", cx, _ecmaError_scope), "createFalseSplash", cx, _ecmaError_scope);
                }
                finally
                {
                    ScriptRuntime.leaveWith(_ecmaError_scope);
                }
            }
            catch (EcmaError x)
            {
                _ecmaError_scope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(x, null, "E", cx, _activation), cx, _activation);
                try
                {
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "Ti"), "API", cx, _ecmaError_scope), "debug", cx, _ecmaError_scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("error ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "E"), "message", cx, _ecmaError_scope)), cx, _ecmaError_scope);
                    ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "splash"), "adView", Boolean.FALSE, cx);
                    return OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _ecmaError_scope, "gk"), "ui", cx, _ecmaError_scope), "createFalseSplash", cx, _ecmaError_scope);
                }
                finally
                {
                    ScriptRuntime.leaveWith(_ecmaError_scope);
                }
            }
            // Uses the text of the first contenturl element; like the banner path, this lookup is
            // outside the try above.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "img"), 
                                    ScriptRuntime.getObjectProp(OptRuntime.call1(
                                            ScriptRuntime.getPropFunctionAndThis(
                                                    OptRuntime.call1(
                                                            ScriptRuntime.getPropFunctionAndThis(
                                                                    ScriptRuntime.name(cx, _activation, "resp"), "getElementsByTagName", cx, _activation), 
                                                                    ScriptRuntime.lastStoredScriptable(cx),"contenturl", cx, _activation), 
                                                                    "item", cx, _activation), 
                                            ScriptRuntime.lastStoredScriptable(cx), 
                                            OptRuntime.zeroObj, cx, _activation), "text", cx, _activation), cx, _activation, "img");
            // Full-screen image: $$.platformWidth by $$.platformHeight, showing /Default.png until
            // img has loaded.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _activation, "view"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Ti"), "UI", cx, _activation), "createImageView", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]
            {
                "image",
                "defaultImage",
                "height",
                "width"
            }, new Object[]
            {
                ScriptRuntime.name(cx, _activation, "img"),
                "/Default.png",
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "$$"), "platformHeight", cx, _activation),
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "$$"), "platformWidth", cx, _activation)
            }, new int[]
            {
                0,
                0,
                0,
                0
            }, cx, _activation), cx, _activation), cx, _activation, "view");
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _activation, "Ti"), "API", cx, _activation), "debug", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), "got the splash!!", cx, _activation);
            // splash resolves through the parent scope to the window that createSplash returned.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _activation, "splash"), "add", cx, _activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, _activation, "view"), cx, _activation);
            return ScriptRuntime.name(cx, _activation, "splash");
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Splash onerror handler (id 8): creates no activation; gk resolves through the parent scope
     * chain, and it returns a new createFalseSplash() result without touching the splash window.
     */
    private static Object createFallbackSplash(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = self.getParentScope();
        return OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "createFalseSplash", cx, parentScope);
    }

    /**
     * Top-level body (id 0): initScript declares the script's top-level names on the given scope
     * (false means not eval), then the installer runs with that scope as its parent.
     */
    private static Object runScript(gee_ui_AdViews self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
        // The script body is a single function that installs the UI helpers; call it right away.
        gee_ui_AdViews installer = new gee_ui_AdViews(scope, cx, 1);
        installer.enclosingScript = self;
        // getValueFunctionAndThis checks that installer is callable and stores the this value that
        // call0 reads back through lastStoredScriptable.
        return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(installer, cx), ScriptRuntime.lastStoredScriptable(cx), cx, scope);
    }

    /**
     * Used only for the top-level script: it sets no parent scope here, so runScript works with
     * the scope passed to call().
     */
    public gee_ui_AdViews()
    {
        this.functionId = 0;
    }

    /**
     * Builds a function object for the body that id selects, with scope as its parent.
     */
    public gee_ui_AdViews(Scriptable scope, Context cx, int id)
    {
        this.functionId = id;
        // Every case does the same setup; any id not listed, including 1 for the installer, goes
        // to the default branch.
        switch (id)
        {
            case 2:
                initCreateBannerView(cx, scope);
                break;
            case 3:
                initOnBannerLoaded(cx, scope);
                break;
            case 4:
                initClickHandler(cx, scope);
                break;
            case 5:
                initNoAdHandler(cx, scope);
                break;
            case 6:
                initCreateSplash(cx, scope);
                break;
            case 7:
                initOnSplashLoaded(cx, scope);
                break;
            case 8:
                initFallbackSplash(cx, scope);
                break;
            default:
                initInstallUiHelpers(cx, scope);
                break;
        }
    }

    /**
     * initScriptFunction sets the function's parent scope and its Function prototype, so the
     * instance works as an ordinary JavaScript function; every init method below does the same.
     */
    private final void initInstallUiHelpers(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initCreateBannerView(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initOnBannerLoaded(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initClickHandler(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initNoAdHandler(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initCreateSplash(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initOnSplashLoaded(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initFallbackSplash(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Entry point for every JavaScript call of any instance; functionId picks the body, and each
     * body receives this instance as self so it can read its parent scope.
     */
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args)
    {
        // Without a top call on the context, doTopCall sets one up and calls back into this
        // method, which then reaches the switch.
        if (!ScriptRuntime.hasTopCall(cx)) return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        switch (functionId)
        {
            case 1:
                return installUiHelpers(this, cx, scope, thisObj, args);

            case 2:
                return createBannerView(this, cx, scope, thisObj, args);

            case 3:
                return onBannerLoaded(this, cx, scope, thisObj, args);

            case 4:
                return openBannerUrl(this, cx, scope, thisObj, args);

            case 5:
                return noAdAvailable(this, cx, scope, thisObj, args);

            case 6:
                return createSplash(this, cx, scope, thisObj, args);

            case 7:
                return onSplashLoaded(this, cx, scope, thisObj, args);

            case 8:
                return createFallbackSplash(this, cx, scope, thisObj, args);

            default:
                return runScript(this, cx, scope, thisObj, args);
        }
    }

    /**
     * Runs the top-level body, with scope used as both the scope and the this object, and with no
     * arguments.
     */
    public final Object exec(Context cx, Scriptable scope)
    {
        return call(cx, scope, scope, null);
    }

    /**
     * Only the banner factory (id 2) declares a parameter, slot 0 named _args; every other body
     * declares none, so its arguments are reachable only through arguments.
     */
    public int getParamCount()
    {
        switch (functionId)
        {
            case 2:
                // createBannerView
                return 1;

        }
        return 0;
    }

    /**
     * Counts parameters plus declared variables; the activation creates exactly this many slots.
     * For example, id 2 has 1 parameter and 3 variables, which gives 4.
     */
    public int getParamAndVarCount()
    {
        switch (functionId)
        {
            case 2:
                // createBannerView
                return 4;

            case 3:
                // onBannerLoaded
                return 3;

            case 6:
                // createSplash
                return 3;

            case 7:
                // onSplashLoaded
                return 3;

        }
        return 0;
    }

    /**
     * No parameter or variable of any body is declared const, so this method returns false for
     * every index.
     */
    public boolean getParamOrVarConst(int index)
    {
        switch (functionId)
        {
            case 2:
                // createBannerView
                switch (index)
                {
                }
                break;

            case 3:
                // onBannerLoaded
                switch (index)
                {
                }
                break;

            case 6:
                // createSplash
                switch (index)
                {
                }
                break;

            case 7:
                // onSplashLoaded
                switch (index)
                {
                }
                break;

        }
        return false;
    }

    /**
     * Slot names in slot order, with index 0 as the default branch. For id 6, slot 0 is the
     * variable adTech, not a parameter, because its parameter count is 0.
     */
    public String getParamOrVarName(int index)
    {
        switch (functionId)
        {
            case 2:
                // createBannerView
                switch (index)
                {
                    case 1:
                        return "adTech";

                    case 2:
                        return "view";

                    case 3:
                        return "xhr";

                    default:
                        return "_args";

                }

            case 3:
                // onBannerLoaded
                switch (index)
                {
                    case 1:
                        return "banner";

                    case 2:
                        return "adImg";

                    default:
                        return "resp";

                }

            case 6:
                // createSplash
                switch (index)
                {
                    case 1:
                        return "splash";

                    case 2:
                        return "xhr";

                    default:
                        return "adTech";

                }

            case 7:
                // onSplashLoaded
                switch (index)
                {
                    case 1:
                        return "img";

                    case 2:
                        return "view";

                    default:
                        return "resp";

                }

        }
        // Bodies with no slots (ids 0, 1, 4, 5 and 8) have no names to report.
        return null;
    }

    /**
     * Every function in this class is anonymous, so every id gets the empty name.
     */
    public String getFunctionName()
    {
        switch (functionId)
        {
        }
        return "";
    }

    /**
     * 0 matches Rhino's Context.VERSION_DEFAULT language version.
     */
    public int getLanguageVersion()
    {
        return 0;
    }

}
