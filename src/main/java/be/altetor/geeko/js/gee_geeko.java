/*
 * Builds the gk namespace for a Titanium app by running script bodies under the Rhino runtime,
 * with one class standing for eight functions picked by the id field. The id-0 instance, run
 * through call or exec, declares the global gk, calls the id-1 setup body once, then includes nine
 * script files in order. The setup body runs in its own activation scope, where it declares mixin
 * (id 2) and the variables empty, locale and osname, and attaches gk.app, gk.mixin (id 3),
 * gk.combine (id 4), gk.locale (id 5) and gk.os (id 6). It then registers id 7 as the app:error
 * listener. Nested functions take setup's activation as parent scope, which is how they resolve
 * mixin, empty, locale and osname by name.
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
 * Each instance is either one JavaScript function or the top-level script, serving both the
 * Function role (call) and the Script role (exec); the metadata getters below describe the body
 * chosen by id.
 */
public class gee_geeko extends NativeFunction implements Script
{

	// Script instance variables
	private gee_geeko parentFn;

    /**
     * Setup body (id 1), called once with no arguments from runScript. It resolves gk by name, so
     * runScript must bind gk before calling it, or the lookup fails with a reference error.
     */
    private static Object setupApp(gee_geeko self, Context context, Scriptable callScope, Scriptable thisObj, Object args[])
    {
        // Creates the activation holding this function's variables (empty, mixin, locale, osname
        // per getParamOrVarName); every function created below takes it as parent scope.
        Scriptable scope = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        // Paired with exitActivationFunction in finally, so the context's activation record is
        // popped even when a property read or call below throws.
        ScriptRuntime.enterActivationFunction(context, scope);
        try
        {
            gee_geeko mixinBodyFn = new gee_geeko(scope, context, 2);
            mixinBodyFn.parentFn = self.parentFn;
            // Declares the id-2 function in this activation under its function name mixin;
            // mixinAll and combineAll find it later through callName("mixin").
            OptRuntime.initFunction(mixinBodyFn, 1, scope, context);
            Object target = ScriptRuntime.name(context, scope, "gk");
            String propertyName = "app";
            Object value = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context, scope);
            ScriptRuntime.setObjectProp(target, propertyName, value, context);
            // Reads gk.app back through gk rather than reusing the literal, then stores
            // Ti.Network.online on it; that value is read once, here.
            target = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "gk"), "app", context, scope);
            propertyName = "online";
            value = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "Network", context, scope), "online", context, scope);
            ScriptRuntime.setObjectProp(target, propertyName, value, context);
            // empty is a plain object literal kept as a reference point for mixinBody: a property
            // is not copied when empty answers the same name with the same value.
            Scriptable binding = ScriptRuntime.bind(context, scope, "empty");
            value = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context, scope);
            ScriptRuntime.setName(binding, value, context, scope, "empty");
            target = ScriptRuntime.name(context, scope, "gk");
            propertyName = "mixin";
            gee_geeko mixinFn = new gee_geeko(scope, context, 3);
            mixinFn.parentFn = self.parentFn;
            value = mixinFn;
            // gk.mixin is the id-3 function (mixinAll), not the id-2 mixin declared above; calling
            // gk.mixin mutates its first argument.
            ScriptRuntime.setObjectProp(target, propertyName, value, context);
            target = ScriptRuntime.name(context, scope, "gk");
            propertyName = "combine";
            gee_geeko combineFn = new gee_geeko(scope, context, 4);
            combineFn.parentFn = self.parentFn;
            value = combineFn;
            // gk.combine is id 4, which mixes all its arguments into a new object and leaves them
            // unmodified.
            ScriptRuntime.setObjectProp(target, propertyName, value, context);
            // locale and osname are captured once at setup; gk.locale and gk.os index their maps
            // with these stored values rather than reading Ti.Platform on each call.
            binding = ScriptRuntime.bind(context, scope, "locale");
            value = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "Platform", context, scope), "locale", context, scope);
            ScriptRuntime.setName(binding, value, context, scope, "locale");
            binding = ScriptRuntime.bind(context, scope, "osname");
            value = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "Platform", context, scope), "osname", context, scope);
            ScriptRuntime.setName(binding, value, context, scope, "osname");
            target = ScriptRuntime.name(context, scope, "gk");
            propertyName = "locale";
            gee_geeko localeFn = new gee_geeko(scope, context, 5);
            localeFn.parentFn = self.parentFn;
            value = localeFn;
            ScriptRuntime.setObjectProp(target, propertyName, value, context);
            target = ScriptRuntime.name(context, scope, "gk");
            propertyName = "os";
            gee_geeko osFn = new gee_geeko(scope, context, 6);
            osFn.parentFn = self.parentFn;
            value = osFn;
            ScriptRuntime.setObjectProp(target, propertyName, value, context);
            // getPropFunctionAndThis stores Ti.App as the this value, which lastStoredScriptable
            // fetches on the next line; the two calls must stay adjacent so no other lookup
            // overwrites it.
            Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Ti"), "App", context, scope), "addEventListener", context, scope);
            Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(context);
            Object eventName = "app:error";
            gee_geeko errorHandler = new gee_geeko(scope, context, 7);
            errorHandler.parentFn = self.parentFn;
            // Registers the id-7 handler for app:error; the handler looks up gk.ui.alert only when
            // an event fires.
            OptRuntime.call2(addEventListener, listenerThis, eventName, errorHandler, context, scope);
            return Undefined.instance;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(context);
        }
    }

    /**
     * Top-level body, run for id 0 and any id outside 1 to 7. Order matters: gk must exist before
     * setup runs, and setup finishes before the includes, so the members it attaches are present
     * when the included files run.
     */
    private static Object runScript(gee_geeko self, Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Declares the script's top-level functions and variables in scope before any statement
        // runs.
        ScriptRuntime.initScript(self, thisObj, context, scope, false);
        Scriptable binding = ScriptRuntime.bind(context, scope, "gk");
        Object value = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context, scope);
        ScriptRuntime.setName(binding, value, context, scope, "gk");
        gee_geeko setupFn = new gee_geeko(scope, context, 1);
        setupFn.parentFn = self;
        // The setup function is invoked immediately with no arguments, and its result is
        // discarded.
        Callable callable = ScriptRuntime.getValueFunctionAndThis(setupFn, context);
        Scriptable scriptable = ScriptRuntime.lastStoredScriptable(context);
        
        OptRuntime.call0(callable, scriptable, context, scope);

        // Titanium.include receives all nine paths in one call, in the order listed.
        callable = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope);
        scriptable = ScriptRuntime.lastStoredScriptable(context);
        Object[] includes = new Object[] {
                "/gee/config/config.js", "/lib/oauth.js", "/lib/sha1.js", "/lib/oauth_adapter.js", "/lib/twitter_api.js", "/gee/ui/ui.js", "/gee/model/model.js", "/gee/fbShare.js", "/lib/date.js"
        };

        // Returns whatever include returns as the script's result.
        return OptRuntime.callN(callable, scriptable, includes, context, scope);
    }

    /**
     * Body of mixin (id 2): copies source's enumerated properties onto target and returns target.
     * It creates no activation and reads its arguments straight from args; names it looks up
     * resolve in setup's activation.
     */
    private static Object mixinBody(gee_geeko self, Context context, Scriptable callScope, Scriptable thisObj, Object args[])
    {
        Scriptable scope = self.getParentScope();
        // Pads to two arguments, so mixin(target) or mixin() sees source as undefined instead of
        // indexing past the array.
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);

        Object target = args[0];
        Object source = args[1];
        
        // Starts a key enumeration over source; each enumNext step advances to the next property
        // name, read by enumId.
        Object iterator = ScriptRuntime.enumInit(source, context, 0);
        Object name;
        
        while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(iterator))) 
        {
            name = ScriptRuntime.enumId(iterator, context);
            
            Object value = ScriptRuntime.getObjectElem(source, name, context, scope);
            // copy unless the target already holds this value or the value is a default taken from "empty"
            if (!ScriptRuntime.in(name, target, context)
                    || !ScriptRuntime.shallowEq(ScriptRuntime.getObjectElem(target, name, context, scope), value)
                    && (!ScriptRuntime.in(name, ScriptRuntime.name(context, scope, "empty"), context)
                    || !ScriptRuntime.shallowEq(ScriptRuntime.getObjectElem(ScriptRuntime.name(context, scope, "empty"), name, context, scope), value)))
            {
                // Because && binds tighter than ||, the copy happens when name is missing from
                // target, or when the values differ (compared with ===) and empty does not give
                // the same value. Example: source {a: 1} into target {a: 1} skips a; into {a: 2}
                // copies 1, since a is not in empty; into {} copies.
                ScriptRuntime.setObjectElem(target, name, value, context);
            }            
        }
        
        // Returns the same target object it received, so the result can be chained or ignored.
        return target;
    }

    /**
     * Body of gk.mixin (id 3): mixes arguments 1 onward into argument 0 in order, so later
     * arguments win for a shared property. A falsy first argument is replaced by a new object, and
     * that object is returned.
     */
    private static Object mixinAll(gee_geeko self, Context context, Scriptable callScope, Scriptable thisObj, Object args[])
    {
        Scriptable scope = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(context, scope);
        try
        {
            Scriptable binding;
            Object value;
            // obj resolves to the first parameter in the activation; undefined, null, 0 or "" all
            // trigger the replacement.
            if (!ScriptRuntime.toBoolean(ScriptRuntime.name(context, scope, "obj")))
            {
                binding = ScriptRuntime.bind(context, scope, "obj");
                value = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context, scope);
                ScriptRuntime.setName(binding, value, context, scope, "obj");
            }
            binding = ScriptRuntime.bind(context, scope, "i");
            // Starts at index 1 because argument 0 is the destination: gk.mixin(a, b, c) calls
            // mixin(a, b), then mixin(a, c).
            value = OptRuntime.oneObj;
            ScriptRuntime.setName(binding, value, context, scope, "i");
            binding = ScriptRuntime.bind(context, scope, "l");
            // The bound is read once from arguments.length; with a single argument i equals l at
            // the first check, the loop body never runs, and obj is returned unchanged.
            value = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "arguments"), "length", context, scope);
            ScriptRuntime.setName(binding, value, context, scope, "l");
            do
            {
                if (!ScriptRuntime.cmp_LT(ScriptRuntime.name(context, scope, "i"), ScriptRuntime.name(context, scope, "l")))
                    break;
                Object[] callArgs = (new Object[] {
                        ScriptRuntime.name(context, scope, "obj"), ScriptRuntime.getObjectElem(ScriptRuntime.name(context, scope, "arguments"), ScriptRuntime.name(context, scope, "i"), context, scope)
                });
                // callName resolves mixin through the parent scope chain to the id-2 function
                // declared in setup; its return value is ignored because obj is mutated in place.
                OptRuntime.callName(callArgs, "mixin", context, scope);
                // Advances i by one before the next bound check.
                ScriptRuntime.nameIncrDecr(scope, "i", context, 2);
            } while(true);
            value = ScriptRuntime.name(context, scope, "obj");
            
            return value;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(context);
        }
    }

    /**
     * Body of gk.combine (id 4): runs the same loop as mixinAll, but starts at index 0 and fills a
     * fresh newObj, so no argument is modified. Example: gk.combine({a: 1}, {a: 2, b: 3}) returns
     * a new {a: 2, b: 3}; with no arguments it returns an empty object.
     */
    private static Object combineAll(gee_geeko self, Context context, Scriptable callScope, Scriptable thisObj, Object args[])
    {
        Scriptable scope = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(context, scope);
        try
        {
            Scriptable binding = ScriptRuntime.bind(context, scope, "newObj");
            Object value = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context, scope);
            ScriptRuntime.setName(binding, value, context, scope, "newObj");
            binding = ScriptRuntime.bind(context, scope, "i");
            value = OptRuntime.zeroObj;
            ScriptRuntime.setName(binding, value, context, scope, "i");
            binding = ScriptRuntime.bind(context, scope, "l");
            value = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "arguments"), "length", context, scope);
            ScriptRuntime.setName(binding, value, context, scope, "l");
            do
            {
                if (!ScriptRuntime.cmp_LT(ScriptRuntime.name(context, scope, "i"), ScriptRuntime.name(context, scope, "l")))
                    break;
                Object[] callArgs = (new Object[] {
                       ScriptRuntime.name(context, scope, "newObj"), ScriptRuntime.getObjectElem(ScriptRuntime.name(context, scope, "arguments"), (ScriptRuntime.name(context, scope, "i")), context, scope)
                });
                // Each argument is mixed into newObj in order, so later arguments override earlier
                // ones for shared names.
                OptRuntime.callName(callArgs, "mixin", context, scope);
                ScriptRuntime.nameIncrDecr(scope, "i", context, 2);
            } while(true);
            value = ScriptRuntime.name(context, scope, "newObj");
            return value;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(context);
        }
    }

    /**
     * Body of gk.locale (id 5): picks map[locale], where locale is the value setup stored, and
     * falls back to map.def. A function found at either place is called with no arguments and its
     * result is returned instead.
     */
    private static Object localeValue(gee_geeko self, Context context, Scriptable callScope, Scriptable thisObj, Object args[])
    {
        Scriptable scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object map = args[0];
        // A falsy def (missing, false, 0, "") becomes null, so a map with no usable default yields
        // null when the locale entry is falsy.
        Object def = ScriptRuntime.getObjectProp(map, "def", context, scope);
        if (!(ScriptRuntime.toBoolean(def)))
            def = null;
        
        // The locale entry is tested for truthiness, so an entry of 0 or "" falls back to def.
        // Example with locale "fr": {fr: "Oui", def: "Yes"} gives "Oui", and {fr: "", def: "Yes"}
        // gives "Yes".
        if(!ScriptRuntime.toBoolean(ScriptRuntime.getObjectElem(map, ScriptRuntime.name(context, scope, "locale"), context, scope)))
        {
            if(ScriptRuntime.eq(ScriptRuntime.typeof(def), "function"))
            {
                Callable defCall = ScriptRuntime.getValueFunctionAndThis(def, context);
                Scriptable defThis = ScriptRuntime.lastStoredScriptable(context);
                def = OptRuntime.call0(defCall, defThis, context, scope);
            }
        }
        else
        if(!(ScriptRuntime.eq(ScriptRuntime.typeof(ScriptRuntime.getObjectElem(map, ScriptRuntime.name(context, scope, "locale"), context, scope)), "function")))
        {
            def = ScriptRuntime.getObjectElem(map, ScriptRuntime.name(context, scope, "locale"), context, scope);
        } else
        {
            // getElemFunctionAndThis makes map the this value, so an entry function can read other
            // entries of the same map.
            Callable entryCall = ScriptRuntime.getElemFunctionAndThis(map, ScriptRuntime.name(context, scope, "locale"), context);
            Scriptable entryThis = ScriptRuntime.lastStoredScriptable(context);
            def = OptRuntime.call0(entryCall, entryThis, context, scope);
        }
        return def;
    }

    /**
     * Body of gk.os (id 6): makes the same choice as localeValue, keyed by the stored osname. The
     * difference is that the entry test is typeof undefined rather than falsiness, so entries such
     * as 0, false or "" are returned as they are. Example with osname "android": {android: 0, def:
     * 5} gives 0.
     */
    private static Object osValue(gee_geeko self, Context context, Scriptable callScope, Scriptable thisObj, Object args[])
    {
        Scriptable scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object map = args[0];
        Object def = ScriptRuntime.getObjectProp(map, "def", context, scope);
        if (!(ScriptRuntime.toBoolean(def)))
            def = null;
        
        if(ScriptRuntime.eq(ScriptRuntime.typeof(ScriptRuntime.getObjectElem(map, ScriptRuntime.name(context, scope, "osname"), context, scope)), "undefined"))
        {
            if(ScriptRuntime.eq(ScriptRuntime.typeof(def), "function"))
            {
                Callable defCall = ScriptRuntime.getValueFunctionAndThis(def, context);
                Scriptable defThis = ScriptRuntime.lastStoredScriptable(context);
                def = OptRuntime.call0(defCall, defThis, context, scope);
            }
        }else
        
        if(!(ScriptRuntime.eq(ScriptRuntime.typeof(ScriptRuntime.getObjectElem(map, ScriptRuntime.name(context, scope, "osname"), context, scope)), "function")))
        {
            def = ScriptRuntime.getObjectElem(map, ScriptRuntime.name(context, scope, "osname"), context, scope);
        } else
        {
            Callable entryCall = ScriptRuntime.getElemFunctionAndThis(map, ScriptRuntime.name(context, scope, "osname"), context);
            Scriptable entryThis = ScriptRuntime.lastStoredScriptable(context);
           
            def = OptRuntime.call0(entryCall, entryThis, context, scope);
        }
        
        return def;
    }

    /**
     * Body of the app:error listener (id 7): shows an alert titled Attention with the event's
     * message, or a fixed fallback text when message is falsy or missing.
     */
    private static Object appError(gee_geeko self, Context context, Scriptable callScope, Scriptable thisObj, Object args[])
    {
        Scriptable scope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object e = args[0];
        // message is read twice: once for this test and once more for the value shown.
        boolean condition = ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(e, "message", context, scope));
        Object msg;
        
        if(!condition)
            msg = "Une erreur s'est produite";
        else
            msg = ScriptRuntime.getObjectProp(e, "message", context, scope);
        // gk.ui is looked up at event time, so it needs to exist only when an error is dispatched,
        // not when the listener is registered.
        Callable alert = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "gk"), "ui", context, scope), "alert", context, scope);
        Scriptable alertThis = ScriptRuntime.lastStoredScriptable(context);
        Object title = "Attention";
        OptRuntime.call2(alert, alertThis, title, msg, context, scope);
        return Undefined.instance;
    }
    
    /**
     * Creates the top-level script instance (id 0), as used by main.
     */
    public gee_geeko()
    {
        id = 0;
    }

    /**
     * Every id runs the same scope setup. Unknown ids are accepted and fall back to initSetupApp.
     */
    public gee_geeko(Scriptable scope, Context context, int id)
    {
        // The id stored here is what call, getFunctionName and the parameter getters switch on, so
        // it must be set before any of them runs.
        this.id = id;
        switch (id)
        {
            case 1:
                initSetupApp(context, scope);
                break;

            case 2:
                initMixinBody(context, scope);
                break;

            case 3:
                initMixinAll(context, scope);
                break;

            case 4:
                initCombineAll(context, scope);
                break;

            case 5:
                initLocaleValue(context, scope);
                break;

            case 6:
                initOsValue(context, scope);
                break;

            case 7:
                initAppError(context, scope);
                break;

            default:
                initSetupApp(context, scope);
                break;
        }
    }

    /**
     * initScriptFunction binds the given scope as this function's parent scope; mixinBody,
     * localeValue, osValue and appError rely on getParentScope returning it.
     */
    private final void initSetupApp(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initMixinBody(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initMixinAll(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initCombineAll(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initLocaleValue(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initOsValue(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    private final void initAppError(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }

    /**
     * Hands the top-level instance and the command-line arguments to TiScriptRunner.
     */
    public static void main(String args[])
    {
        gee_geeko script = new gee_geeko();
        TiScriptRunner.main(script, args);
    }

    // dispatches to the compiled body selected by the instance id
    @Override
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // doTopCall sets up a top-level call for the context and calls back into this method,
        // which then passes the check and dispatches.
        if (!(ScriptRuntime.hasTopCall(context)))
        {
            return ScriptRuntime.doTopCall(this, context, scope, thisObj, args);
        }
        
        switch (id)
        {
        case 1:
            return setupApp(this, context, scope, thisObj, args);
            
        case 2:
            return mixinBody(this, context, scope, thisObj, args);
            
        case 3:
            return mixinAll(this, context, scope, thisObj, args);
            
        case 4:
            return combineAll(this, context, scope, thisObj, args);
            
        case 5:
            return localeValue(this, context, scope, thisObj, args);
            
        case 6:
            return osValue(this, context, scope, thisObj, args);
            
        case 7:
            return appError(this, context, scope, thisObj, args);
        }
        
        // Reached for id 0 and for any id outside 1 to 7.
        return runScript(this, context, scope, thisObj, args);
    }

    @Override
    public final Object exec(Context context, Scriptable scriptable)
    {
        // Runs the top-level body with the given scope as both scope and this; args is null, which
        // runScript never reads.
        return call(context, scriptable, scriptable, null);
    }

    @Override
    public String getFunctionName()
    {
        // Only id 2 is named (mixin); this is the name setup's declaration binds in its
        // activation, so changing it changes the name mixinAll and combineAll call.
        String functionName = "";
        
        switch(id)
        {
        default:
        case 0:
            functionName = "";
            break;

        case 1:
            functionName = "";
            break;

        case 2:
            functionName = "mixin";
            break;

        case 3:
            functionName = "";
            break;

        case 4:
            functionName = "";
            break;

        case 5:
            functionName = "";
            break;

        case 6:
            functionName = "";
            break;

        case 7:
            functionName = "";
            break;
        }
        
        return functionName;
    }

    @Override
    public int getLanguageVersion()
    {
        return 0;
    }

    @Override
    public int getParamAndVarCount()
    {
        // Counts must match the name lists in getParamOrVarName: id 2 has target, source, name, s,
        // n; ids 1 and 3 have four names each; id 4 has five; ids 5 to 7 have two; id 0 and any
        // other id have one (gk).
        int paramAndVarCount = 0;
        switch(id)
        {
        case 2:
            paramAndVarCount = 5;
            break;

        default:
            paramAndVarCount = 1;
            break;

        case 1:
        case 3:
            paramAndVarCount = 4;
            break;

        case 4:
            paramAndVarCount = 5;
            break;

        case 5:
            paramAndVarCount = 2;
            break;

        case 6:
            paramAndVarCount = 2;
            break;

        case 7:
            paramAndVarCount = 2;
            break;
        }
        
        return paramAndVarCount;
    }

    @Override
    public int getParamCount()
    {
        // The first getParamCount names from getParamOrVarName are parameters and the rest are
        // variables; ids 0 and 1 take none, so setup's four names are all variables, and for id 5
        // map is a parameter while def is a variable.
        int paramCount = 0;
        switch(id)
        {
        default:
        case 0:
        case 1:
            break;

        case 2:
            paramCount = 2;
            break;

        case 3:
            paramCount = 2;
            break;

        case 4:
            paramCount = 2;
            break;

        case 5:
            paramCount = 1;
            break;

        case 6:
            paramCount = 1;
            break;

        case 7:
            paramCount = 1;
            break;
        }
        
        return paramCount;
    }

    @Override
    public boolean getParamOrVarConst(int i)
    {
        // Every id and index reports false, so no parameter or variable is treated as constant.
        boolean paramOrVarConst = false;
        switch(id)
        {
        default:
            break;

        case 1:
            switch(i)
            {
            default:
                break;
            }
            break;

        case 2:
            switch(i)
            {
            default:
                break;
            }
            break;

        case 3:
            switch(i)
            {
            default:
                break;
            }
            break;

        case 4:
            switch(i)
            {
            default:
                break;
            }
            break;

        case 5:
            switch(i)
            {
            default:
                break;
            }
            break;

        case 6:
            switch(i)
            {
            default:
                break;
            }
            break;

        case 7:
            switch(i)
            {
            default:
                break;
            }
            break;
        }
        
        return paramOrVarConst;
    }

    @Override
    public String getParamOrVarName(int i)
    {
        // An index without its own case falls to the default branch, which also serves index 0;
        // for example, id 5 asked for index 9 returns map.
        String paramOrVarName = "";
        
        switch(id)
        {
        default:
        case 0:
            paramOrVarName = "gk";
            break;

        case 1:
            switch(i)
            {
            default:
                paramOrVarName = "empty";
                break;

            case 1:
                paramOrVarName = "mixin";
                break;

            case 2:
                paramOrVarName = "locale";
                break;

            case 3:
                paramOrVarName = "osname";
                break;
            }
            break;

        case 2:
            switch(i)
            {
            default:
                paramOrVarName = "target";
                break;

            case 1:
                paramOrVarName = "source";
                break;

            case 2:
                paramOrVarName = "name";
                break;

            case 3:
                paramOrVarName = "s";
                break;

            case 4:
                paramOrVarName = "n";
                break;
            }
            break;

        case 3:
            switch(i)
            {
            default:
                paramOrVarName = "obj";
                break;

            case 1:
                paramOrVarName = "props";
                break;

            case 2:
                paramOrVarName = "i";
                break;

            case 3:
                paramOrVarName = "l";
                break;
            }
            break;

        case 4:
            switch(i)
            {
            default:
                paramOrVarName = "obj";
                break;

            case 1:
                paramOrVarName = "props";
                break;

            case 2:
                paramOrVarName = "newObj";
                break;

            case 3:
                paramOrVarName = "i";
                break;

            case 4:
                paramOrVarName = "l";
                break;
            }
            break;

        case 5:
            switch(i)
            {
            default:
                paramOrVarName = "map";
                break;

            case 1:
                paramOrVarName = "def";
                break;
            }
            break;

        case 6:
            switch(i)
            {
            default:
                paramOrVarName = "map";
                break;

            case 1:
                paramOrVarName = "def";
                break;
            }
            break;

        case 7:
            switch(i)
            {
            default:
                paramOrVarName = "e";
                break;

            case 1:
                paramOrVarName = "msg";
                break;
            }
            break;
        }
        
        return paramOrVarName;
    }

    /**
     * Selects which body this instance runs: 0 for the top-level script, 1 to 7 for the nested
     * functions.
     */
    private int id;

}
