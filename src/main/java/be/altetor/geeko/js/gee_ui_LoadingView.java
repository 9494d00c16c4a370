/*
 * Supplies a script-side `gk.ui.createLoadingView(_args)` function and the event handlers it
 * wires, all as script functions backed by one Java class. `_functionId` chooses which body `call`
 * runs. The id-0 instance runs the top-level script, which calls an id-1 function that stores an
 * id-2 instance on `gk.ui`. Each call to that function returns a Titanium activity indicator when
 * `_args.def` loosely equals true. Otherwise it returns a hidden overlay, and ids 3–5, scoped to
 * that call, show it with a pulsing logo, hide it, or fire the hide event from its close button.
 */
package be.altetor.geeko.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * One class stands for six script functions. The id picks the body that `call` dispatches to and
 * the parameter and variable table that the metadata overrides report. Ids 3, 4 and 5 have no
 * activation of their own and resolve every name through their parent scope, which is the id-2
 * activation they were created in.
 */
public class gee_ui_LoadingView
    extends NativeFunction
    implements Script
{
    /**
     * Divides both `$$.platformHeight` and `$$.platformWidth` to size the activity indicator; for
     * example, a 480-high, 320-wide platform gives an indicator 96 high and 64 wide.
     */
    private static Integer DIVISOR_INDICATOR = new Integer(5);
    /**
     * Opacity of the grey backdrop that fills the overlay.
     */
    private static Double OPACITY_BACKDROP = OptRuntime.wrapDouble(0.85);
    /**
     * Scale of the logo's initial 2D matrix (`t1`), so the 80-unit logo first appears at 0.4 × 80
     * = 32 units.
     */
    private static Double SCALE_START = OptRuntime.wrapDouble(0.4);
    /**
     * Used for both x and y of the logo's `anchorPoint`, which puts the point the logo scales
     * around at the middle of the image.
     */
    private static Double ANCHOR_HALF = OptRuntime.wrapDouble(0.5);
    /**
     * Height and width of the logo image view, before any transform is applied.
     */
    private static Integer LOGO_SIZE = new Integer(80);
    /**
     * The close button's height is `$$.platformHeight` divided by this value; for example, 480 /
     * 15 = 32.
     */
    private static Integer BUTTON_HEIGHT_DIVISOR = new Integer(15);
    /**
     * Used twice: as the divisor that makes the close button half the platform width, and as the
     * button's `bottom` offset.
     */
    private static Integer TWO = new Integer(2);
    /**
     * Target scale of the show animation's matrix. It is relative to the 80-unit logo, not to
     * `t1`, so the logo grows from 32 toward 200 units.
     */
    private static Double SCALE_END = OptRuntime.wrapDouble(2.5);
    /**
     * Duration given to the show animation, in milliseconds; with `autoreverse` set, each grow leg
     * is followed by a shrink leg.
     */
    private static Integer ANIMATION_DURATION = new Integer(1500);
    /**
     * Value set as the show animation's `repeat` property, together with the duration and
     * `autoreverse`.
     */
    private static Integer REPEAT_COUNT = new Integer(90);

    /**
     * Set by `runScript` to the top-level id-0 instance and copied into each nested function
     * instance created under it.
     */
    private gee_ui_LoadingView _outer;
    /**
     * 0 means the script itself, 1 the module wrapper, 2 `createLoadingView`, 3 the close-button
     * click handler, 4 the show handler, 5 the hide handler; any other value also reaches
     * `runScript` in `call`.
     */
    private int _functionId;

    /**
     * Body of id 1. Makes a new activation scoped under the script scope, looks up `gk.ui`,
     * installs the id-2 function as `createLoadingView` on it, and returns undefined.
     */
    private static Object registerCreateLoadingView(gee_ui_LoadingView theFunction, Context cx, Scriptable scope, 
                                                    Scriptable thisObj, Object[] inArgs)
    {
        // The activation holds this call's names. Functions created below use it as their parent
        // scope, so they can keep resolving names after this call returns.
        Scriptable activation = ScriptRuntime.createFunctionActivation(theFunction, theFunction.getParentScope(), inArgs);
        // Must be paired with `exitActivationFunction`; the finally block below guarantees that
        // even when a lookup throws.
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
        // `ScriptRuntime.name` throws a ReferenceError if `gk` is not defined anywhere in the
        // scope chain, and the function would then not be installed.
        Object uiNamespace = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation);
        {
            // Because the activation is passed as the scope, the id-2 function's parent scope is
            // this module call, which is how it later finds `gk`, `Ti` and `$$`.
            gee_ui_LoadingView createFunction = new gee_ui_LoadingView(activation, cx, 2);
            createFunction._outer = theFunction._outer;
            ScriptRuntime.setObjectProp(uiNamespace, "createLoadingView", createFunction, cx);
        }
            // The module wrapper yields no value; its effect is the property stored on `gk.ui`.
            return Undefined.instance;
        } finally {
            // Pops the activation pushed above on every path, both normal return and exception.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Body of `createLoadingView(_args)`. `_args` is its only parameter, and `loadingView`,
     * `backdrop`, `t1`, `loader` and `but` live in its activation. Both branches end by returning
     * the object bound to `loadingView`. The handlers created in the overlay branch keep this
     * activation alive, which is how they reach the same `loadingView` and `loader` later.
     */
    private static Object buildLoadingView(gee_ui_LoadingView theFunction, Context cx, Scriptable scope, Scriptable thisObj, 
                                           Object[] inArgs)
    {
        Scriptable activation = ScriptRuntime.createFunctionActivation(theFunction, theFunction.getParentScope(), inArgs);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
        {
            // Key, value and flag arrays for an empty object literal, so `loadingView` is bound to
            // `{}` before either branch replaces it.
            final Object[] emptyKeys = ScriptRuntime.emptyArgs;
            Object conditional_LHS;
            final Object[] emptyValues = ScriptRuntime.emptyArgs;
            final int[] emptyFlags = new int[] { };
            
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "loadingView"), ScriptRuntime.newObjectLiteral(
                                      emptyKeys, emptyValues, emptyFlags, cx, activation), cx, activation, 
                                  "loadingView");
            // Reads `_args.def`. If `_args` is undefined, as when the function is called with no
            // argument, the property read throws a TypeError.
            conditional_LHS = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "_args"), "def", cx, 
                                                          activation);
            // unless _args.def is true, build an overlay with a pulsing logo and a close button
            if (!ScriptRuntime.eq(conditional_LHS, Boolean.TRUE))
            {
                // Literal `{visible: false}` for the overlay container; it stays hidden until an
                // `app:show.loader` event reaches the show handler. Each 0 in a flag array here
                // marks an ordinary data property.
                final Object[] hiddenKeys = new Object[] { "visible" };
                final Object[] hiddenValues = new Object[] { Boolean.FALSE };
                final int[] hiddenFlags = new int[] { 0 };
                
                // Literal `{backgroundColor: "#787878", opacity: 0.85}` for the backdrop view.
                final int[] backdropFlags = new int[] { 0, 0 };
                final Object[] backdropValues = new Object[] { "#787878", OPACITY_BACKDROP };
                final Object[] backdropKeys = new Object[] { "backgroundColor", "opacity" };
                
                // Literal `{x: 0.5, y: 0.5}`, used as the logo's `anchorPoint`.
                final int[] anchorFlags = new int[] { 0, 0 };
                final Object[] anchorKeys = new Object[] { "x", "y" };
                final Object[] anchorValues = new Object[] { ANCHOR_HALF, ANCHOR_HALF };
                
                // Keys for the logo image view; its values are built at the call site because
                // `transform` must read the current `t1` binding.
                final Object[] loaderKeys = new Object[] { "image", "anchorPoint", "height", "width", "transform" };
                final int[] loaderFlags = new int[] { 0, 0, 0, 0, 0 };
                
                // Keys for the close button; its height and width values are computed at call time
                // from the platform size.
                final int[] buttonFlags = new int[] { 0, 0, 0, 0 };
                final Object[] buttonKeys = new Object[] { "title", "height", "width", "bottom" };
                
                // Binds `loadingView` to `Ti.UI.createView(gk.combine($$.stretch, {visible:
                // false}))`. Java evaluates the arguments left to right, so
                // `getPropFunctionAndThis` stores `Ti.UI` before `lastStoredScriptable` reads it
                // back as the call's `this`. The nested `combine` call overwrites the stored value
                // only afterwards.
                ScriptRuntime.setName(
                        ScriptRuntime.bind(cx, activation, "loadingView"), 
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                                                 ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), 
                                                                             "UI", cx, activation), 
                                                 "createView", cx, activation), 
                                         ScriptRuntime.lastStoredScriptable(cx), 
                                         OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                                                                  ScriptRuntime.name(cx, activation, "gk"), 
                                                                  "combine", cx, activation), 
                                                          ScriptRuntime.lastStoredScriptable(cx), 
                                                          ScriptRuntime.getObjectProp(
                                                                  ScriptRuntime.name(cx, activation, "$$"), 
                                                                  "stretch", cx, activation), 
                                                          ScriptRuntime.newObjectLiteral(hiddenKeys, hiddenValues, 
                                                                                         hiddenFlags, cx, activation), 
                                                          cx, activation), 
                                         cx, activation), cx, activation, 
                        "loadingView");
                // Binds `backdrop` to a view built the same way, combining `$$.stretch` with the
                // grey, 0.85-opacity literal.
                ScriptRuntime.setName(
                        ScriptRuntime.bind(cx, activation, "backdrop"), 
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                                                 ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), 
                                                                             "UI", cx, activation), 
                                                 "createView", cx, activation), 
                                         ScriptRuntime.lastStoredScriptable(cx), 
                                         OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                                                                  ScriptRuntime.name(cx, activation, "gk"), 
                                                                  "combine", cx, activation), 
                                                          ScriptRuntime.lastStoredScriptable(cx), 
                                                          ScriptRuntime.getObjectProp(
                                                                  ScriptRuntime.name(cx, activation, "$$"), 
                                                                  "stretch", cx, activation), 
                                                          ScriptRuntime.newObjectLiteral(backdropKeys, backdropValues, 
                                                                                         backdropFlags, cx, activation), 
                                                          cx, activation), 
                                         cx, activation), cx, activation, 
                        "backdrop");
                // `t1` is `Titanium.UI.create2DMatrix().scale(0.4)`. It must be bound before
                // `loader` is built, because the image view reads `t1` as its initial transform.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "t1"), OptRuntime.call1(
                                          ScriptRuntime.getPropFunctionAndThis(OptRuntime.callProp0(
                                                                                       ScriptRuntime.getObjectProp(
                                                                                               ScriptRuntime.name(cx, 
                                                                                                                 activation, 
                                                                                                                 "Titanium"), 
                                                                                               "UI", cx, 
                                                                                               activation), 
                                                                                       "create2DMatrix", 
                                                                                       cx, activation), 
                                                                               "scale", cx, activation), 
                                          ScriptRuntime.lastStoredScriptable(cx), SCALE_START, cx, activation), 
                                      cx, activation, "t1");
                // `loader` is the 80×80 logo image view, anchored at its centre and starting at
                // scale 0.4. The show handler animates this view.
                ScriptRuntime.setName(
                        ScriptRuntime.bind(cx, activation, "loader"), 
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                                                 ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, 
                                                                                                "Ti"), "UI", cx, 
                                                                             activation), 
                                                 "createImageView", cx, activation), 
                                         ScriptRuntime.lastStoredScriptable(cx), 
                                         ScriptRuntime.newObjectLiteral(
                                                 loaderKeys, 
                                                 new Object[] { "/images/logo_med.png", 
                                                                ScriptRuntime.newObjectLiteral(anchorKeys, anchorValues, 
                                                                                               anchorFlags, cx, activation), 
                                                                LOGO_SIZE, 
                                                                LOGO_SIZE, 
                                                                ScriptRuntime.name(cx, activation, "t1") }, 
                                                 loaderFlags, cx, activation), 
                                         cx, activation), cx, activation, 
                        "loader");
                // `but` is a "close" button whose height is platformHeight / 15 and width
                // platformWidth / 2, 2 units from the bottom. On a 320×480 platform it is 32 high
                // and 160 wide. An undefined dimension converts to NaN.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "but"), OptRuntime.call1(
                                                ScriptRuntime.getPropFunctionAndThis(
                                                        ScriptRuntime.getObjectProp(
                                                                ScriptRuntime.name(cx, activation, 
                                                                                   "Ti"), 
                                                        "UI", cx, 
                                                        activation), 
                                                        "createButton", cx, activation), 
                                                ScriptRuntime.lastStoredScriptable(cx), 
                                                ScriptRuntime.newObjectLiteral(
                                                        buttonKeys, 
                                                        new Object[] { "close", 
                                                                       OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(
                                                                                                    ScriptRuntime.name(cx, 
                                                                                                                      activation, 
                                                                                                                      "$$"), 
                                                                                                    "platformHeight", 
                                                                                                    cx, activation)) / 
                                                                                             ScriptRuntime.toNumber(BUTTON_HEIGHT_DIVISOR)), 
                                                                       OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(
                                                                                                    ScriptRuntime.name(cx, 
                                                                                                                      activation, 
                                                                                                                      "$$"), 
                                                                                                    "platformWidth", 
                                                                                                    cx, activation)) / 
                                                                                             ScriptRuntime.toNumber(TWO)), 
                                                                       TWO }, 
                                                        buttonFlags, cx, activation), 
                                                cx, activation), cx, activation, 
                        "but");
                // Children go into `loadingView` in the order backdrop, logo, button.
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "loadingView"), 
                                                                      "add", cx, activation), 
                                 ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "backdrop"), 
                                 cx, activation);
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "loadingView"), 
                                                                      "add", cx, activation), 
                                 ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "loader"), 
                                 cx, activation);
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "loadingView"), 
                                                                      "add", cx, activation), 
                                 ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "but"), 
                                 cx, activation);
                {
                    // The click handler (id 3) is created with this activation as its parent
                    // scope, so it resolves `Ti` through this call.
                    gee_ui_LoadingView clickHandler = new gee_ui_LoadingView(activation, cx, 3);
                    clickHandler._outer = theFunction._outer;
                    // The listener is attached only to this call's button.
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "but"), 
                                                                          "addEventListener", cx, activation), 
                                     ScriptRuntime.lastStoredScriptable(cx), "click", clickHandler, cx, activation);
                }
                {
                    // The show handler (id 4) reads `loadingView` and `loader` from this
                    // activation. Each overlay built adds another `Ti.App` listener, each bound to
                    // its own overlay.
                    gee_ui_LoadingView showHandler = new gee_ui_LoadingView(activation, cx, 4);
                    showHandler._outer = theFunction._outer;
                    // Listening on `Ti.App` makes the event application-wide, so any code that
                    // fires `app:show.loader` shows every overlay built so far that is still
                    // hidden.
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                                                                                  ScriptRuntime.name(cx, activation, "Ti"), 
                                                                                  "App", cx, activation), 
                                                                          "addEventListener", cx, activation), 
                                     ScriptRuntime.lastStoredScriptable(cx), "app:show.loader", showHandler, cx, activation);
                }
                {
                    // The hide handler (id 5) also closes over this activation; it changes only
                    // `loadingView.visible`.
                    gee_ui_LoadingView hideHandler = new gee_ui_LoadingView(activation, cx, 5);
                    hideHandler._outer = theFunction._outer;
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                                                                                  ScriptRuntime.name(cx, activation, "Ti"), 
                                                                                  "App", cx, activation), 
                                                                          "addEventListener", cx, activation), 
                                     ScriptRuntime.lastStoredScriptable(cx), "app:hide.loader", hideHandler, cx, activation);
                }
                // The variable is reused to hold the return value, which is the overlay container.
                conditional_LHS = ScriptRuntime.name(cx, activation, "loadingView");
            } else
            {
                // Indicator branch: a white activity indicator with the message "fetching data",
                // one fifth of the platform height and width. It uses the
                // `Ti.UI.iPhone.ActivityIndicatorStyle.BIG` style. No event listeners are
                // registered here, so `app:show.loader` and `app:hide.loader` do not affect the
                // returned indicator.
                final Object[] indicatorKeys = new Object[] { "color", "message", "height", "width", 
                                                               "style" };
                final int[] indicatorFlags = new int[] { 0, 0, 0, 0, 0 };
                
                ScriptRuntime.setName(
                          ScriptRuntime.bind(cx, activation, "loadingView"), 
                          OptRuntime.call1(
                                  ScriptRuntime.getPropFunctionAndThis(
                                          ScriptRuntime.getObjectProp(
                                                  ScriptRuntime.name(cx, activation, "Ti"), "UI", 
                                                  cx, activation), 
                                          "createActivityIndicator", cx, activation), 
                                  ScriptRuntime.lastStoredScriptable(cx), 
                                  ScriptRuntime.newObjectLiteral(
                                          indicatorKeys, 
                                          new Object[] { "white", 
                                                         "fetching data", 
                                                         OptRuntime.wrapDouble(
                                                                 ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(
                                                                                                ScriptRuntime.name(cx, 
                                                                                                                  activation, 
                                                                                                                  "$$"), 
                                                                                                "platformHeight", 
                                                                                                cx, 
                                                                                                activation)) / 
                                                                 ScriptRuntime.toNumber(DIVISOR_INDICATOR)), 
                                                         OptRuntime.wrapDouble(
                                                                 ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(
                                                                                                ScriptRuntime.name(cx, 
                                                                                                                  activation, 
                                                                                                                  "$$"), 
                                                                                                "platformWidth", 
                                                                                                cx, 
                                                                                                activation)) / 
                                                                 ScriptRuntime.toNumber(DIVISOR_INDICATOR)), 
                                                         ScriptRuntime.getObjectProp(
                                                                 ScriptRuntime.getObjectProp(
                                                                         ScriptRuntime.getObjectProp(
                                                                                 ScriptRuntime.getObjectProp(
                                                                                         ScriptRuntime.name(cx, 
                                                                                                           activation, 
                                                                                                           "Ti"), 
                                                                                         "UI", cx, 
                                                                                         activation), 
                                                                                 "iPhone", cx, 
                                                                                 activation), 
                                                                         "ActivityIndicatorStyle", cx, 
                                                                         activation), "BIG", cx, 
                                                                 activation) }, 
                                          indicatorFlags, cx, activation), 
                                  cx, activation), cx, activation, 
                          "loadingView");
                // Returns the indicator that is now bound to `loadingView`.
                conditional_LHS = ScriptRuntime.name(cx, activation, "loadingView");
            }
            return conditional_LHS;
        }
        } finally {
            // Pops the activation whichever branch ran, including when `_args.def` or a `Ti`/`$$`
            // lookup throws.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Body of id 3, the close-button click handler. It fires `app:hide.loader` on `Ti.App` instead
     * of hiding its own overlay directly, so every registered hide handler runs and every overlay
     * built so far is hidden. It returns undefined.
     */
    private static Object fireHideLoader(gee_ui_LoadingView theFunction, Context cx, Scriptable scope, 
                                         Scriptable thisObj, Object[] inArgs)
    {
        // Uses the id-2 activation as its scope; no activation of its own is created or exited.
        Scriptable activation = theFunction.getParentScope();
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, 
                                                                                                             activation, 
                                                                                                             "Ti"), 
                                                                                          "App", cx, activation), 
                                                              "fireEvent", cx, activation), 
                         ScriptRuntime.lastStoredScriptable(cx), "app:hide.loader", cx, activation);
        return Undefined.instance;
    }

    private static Object showLoader(gee_ui_LoadingView theFunction, Context cx, Scriptable scope, 
                                     Scriptable thisObj, Object[] inArgs)
    {
        // Body of id 4. It logs, then acts only when `loadingView.visible` is falsy: it makes the
        // overlay visible and starts an auto-reversing scale-2.5 animation on `loader`. A show
        // event for an already visible overlay starts no second animation.
        Scriptable activation = theFunction.getParentScope();
        Object conditional_LHS;
        Object transform;
        Object animation;
        animation = Undefined.instance;
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, 
                                                                                                             activation, 
                                                                                                             "Ti"), 
                                                                                          "API", cx, activation), 
                                                              "info", cx, activation), 
                         ScriptRuntime.lastStoredScriptable(cx), "loading view fired", cx, activation);
        // The `NoWarn` read returns undefined for a missing `visible` property, and undefined
        // counts as hidden in the check below.
        conditional_LHS = ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.name(cx, activation, "loadingView"), "visible", 
                                                            cx);
        if (!ScriptRuntime.toBoolean(conditional_LHS))
        {
            // Marks the overlay visible before animating, so a repeated show event arriving during
            // the animation fails the check above.
            ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "loadingView"), "visible", Boolean.TRUE, 
                                        cx);
            // A new identity matrix scaled by 2.5; it is not combined with `t1`, so the logo
            // animates from 32 toward 200 units.
            transform = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.callProp0(
                                                                                ScriptRuntime.getObjectProp(
                                                                                        ScriptRuntime.name(cx, 
                                                                                                          activation, 
                                                                                                          "Ti"), 
                                                                                "UI", cx, activation), 
                                                                                "create2DMatrix", cx, activation), 
                                               "scale", cx, activation), ScriptRuntime.lastStoredScriptable(cx), 
                                   SCALE_END, cx, activation);
            // Builds the animation empty, then assigns its transform, duration, auto-reverse and
            // repeat count one by one before it is handed to `animate`.
            animation = OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), 
                                                                   "UI", cx, activation), "createAnimation", cx, 
                                       activation);
            ScriptRuntime.setObjectProp(animation, "transform", transform, cx);
            ScriptRuntime.setObjectProp(animation, "duration", ANIMATION_DURATION, cx);
            ScriptRuntime.setObjectProp(animation, "autoreverse", Boolean.TRUE, cx);
            ScriptRuntime.setObjectProp(animation, "repeat", REPEAT_COUNT, cx);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "loader"), 
                                                                  "animate", cx, activation), 
                             ScriptRuntime.lastStoredScriptable(cx), animation, cx, activation);
        }
        return Undefined.instance;
    }

    /**
     * Body of id 5. It sets `loadingView.visible` to false and nothing else; the next show event
     * finds the overlay hidden and starts a new animation on `loader`.
     */
    private static Object hideLoader(gee_ui_LoadingView theFunction, Context cx, Scriptable scope, 
                                     Scriptable thisObj, Object[] inArgs)
    {
        Scriptable activation = theFunction.getParentScope();
        ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "loadingView"), "visible", Boolean.FALSE, 
                                    cx);
        return Undefined.instance;
    }

    /**
     * Script entry. It sets up the script in scope and then calls the module wrapper (id 1) created
     * in that scope.
     */
    private static Object runScript(gee_ui_LoadingView theFunction, Context cx, Scriptable scope, 
                                    Scriptable thisObj, Object[] inArgs)
    {
        // The script's top-level names are declared in scope, with thisObj as its this.
        ScriptRuntime.initScript(theFunction, thisObj, cx, scope, false);
        // The module wrapper gets the script scope as its parent, so its activation, and every
        // function created inside it, resolves globals such as `gk` and `Ti` there.
        gee_ui_LoadingView moduleFunction = new gee_ui_LoadingView(scope, cx, 1);
        moduleFunction._outer = theFunction;
        // Calls the wrapper with no arguments and returns its result, which is undefined.
        return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(moduleFunction, cx), 
                                ScriptRuntime.lastStoredScriptable(cx), cx, scope);
    }

    /**
     * Creates the id-0 script instance. No scope is attached here; `exec` or `call` supplies it
     * later.
     */
    public gee_ui_LoadingView()
    {
        _functionId = 0;
    }

    /**
     * Used for the nested functions. Ids 2–5 and the default case all attach the given scope the
     * same way, and id 1 takes the default case.
     */
    public gee_ui_LoadingView(Scriptable scope, Context cx, int id)
    {
        _functionId = id;
        switch (id) {
        case 2:
            initCreateLoadingView(cx, scope);
            break;
        case 3:
            initClickHandler(cx, scope);
            break;
        case 4:
            initShowHandler(cx, scope);
            break;
        case 5:
            initHideHandler(cx, scope);
            break;
        default:
            initModule(cx, scope);
            break;
        }
    }

    /**
     * Used for id 1 and any id without its own case. `initScriptFunction` attaches the instance to
     * `scope`, which `getParentScope` later returns.
     */
    private final void initModule(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * The scope attached here is what `buildLoadingView` passes as the parent of its activation.
     */
    private final void initCreateLoadingView(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * The click handler's scope must be the id-2 activation, because `fireHideLoader` resolves
     * `Ti` through it.
     */
    private final void initClickHandler(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * The show handler's `showLoader` reads `loadingView` and `loader` directly from this scope.
     */
    private final void initShowHandler(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * The hide handler's `hideLoader` writes to `loadingView` found through this scope.
     */
    private final void initHideHandler(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * Hands a new id-0 instance and the command-line arguments to `TiScriptRunner.main`.
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new gee_ui_LoadingView(), args);
    }

    /**
     * Single entry point for every id. If no top-level call is active, `doTopCall` sets one up and
     * calls back into this method; only then does the switch run the body that matches
     * `_functionId`.
     */
    @Override public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] inArgs)
    {
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, inArgs);
        }
        switch (_functionId) {
        case 1:
            return registerCreateLoadingView(this, cx, scope, thisObj, inArgs);
        case 2:
            return buildLoadingView(this, cx, scope, thisObj, inArgs);
        case 3:
            return fireHideLoader(this, cx, scope, thisObj, inArgs);
        case 4:
            return showLoader(this, cx, scope, thisObj, inArgs);
        case 5:
            return hideLoader(this, cx, scope, thisObj, inArgs);
        default:
            return runScript(this, cx, scope, thisObj, inArgs);
        }
    }

    /**
     * Script entry point: the scope also serves as `this`, and `null` is passed for the arguments,
     * so the id-0 instance reaches `runScript`.
     */
    @Override public final Object exec(Context cx, Scriptable scope)
    {
        return call(cx, scope, scope, null);
    }

    @Override public int getLanguageVersion()
    {
        return 0;
    }

    /**
     * Slot counts per function: id 2 has `_args` plus five locals, 6 in all. Id 4 reports 2, and
     * every other id reports 0.
     */
    @Override public int getParamAndVarCount()
    {
        switch (_functionId) {
          case 2:
            return 6;
          case 4:
            return 2;
        }
        return 0;
    }

    /**
     * Only `createLoadingView` (id 2) declares a parameter, `_args`.
     */
    @Override public int getParamCount()
    {
        switch (_functionId) {
          case 2:
            return 1;
        }
        return 0;
    }

    /**
     * Every id and index gives false, so no parameter or variable is reported as const.
     */
    @Override public boolean getParamOrVarConst(int index)
    {
        switch (_functionId) {
          case 2:
            switch (index) {
            }
            return false;
          case 4:
            switch (index) {
            }
            return false;
        }
        return false;
    }

    /**
     * For id 2, indexes 1–5 name the locals and any other index, including 0, gives `_args`. For
     * id 4, index 1 gives "a" and any other gives "t2". All other ids give null.
     */
    @Override public String getParamOrVarName(int index)
    {
        switch (_functionId) {
          case 2:
            switch (index) {
              case 1: return "loadingView";
              case 2: return "backdrop";
              case 3: return "t1";
              case 4: return "loader";
              case 5: return "but";
            }
            return "_args";
          case 4:
            switch (index) {
              case 1: return "a";
            }
            return "t2";
        }
        return null;
    }

    /**
     * Every function reports an empty name, whatever its id.
     */
    @Override public String getFunctionName()
    {
        return "";
    }

}
