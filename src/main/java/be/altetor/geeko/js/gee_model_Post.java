/*
 * Defines a Rhino function object that stands for several JavaScript functions, chosen by
 * functionId: 0 runs the script, 1 is the script body that installs gk.model.Post, 2 is that Post
 * factory, and 3 to 5 are the getDateString, getHumaneDate and getCategoryString methods it
 * attaches to each post. call routes every invocation through the id. The factory builds a
 * gk.model.Entity named "Post", mixes the options into it and adds the three methods. Those
 * methods have the factory's activation as parent scope and read the variable that from it, so
 * each post's methods see that post.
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
 * This class implements a Rhino script
 */
public class gee_model_Post extends NativeFunction implements Script {

    /**
     * Body of the script (id 1). It runs in a fresh activation whose parent is this function's
     * parent scope, so gk resolves from there. The finally block pops the activation even if a
     * lookup throws, keeping the Context's activation stack balanced.
     */
    private static Object registerPostModel(
        gee_model_Post function,
        Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // gk.model.Post = function(_opts) {...};
            Object model = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "model", cx, activation);
            // The factory gets this activation as its parent scope, so every Post it builds later
            // resolves gk through it. parentFunction is copied down so nested functions keep
            // pointing at the top-level script object.
            gee_model_Post postFactory = new gee_model_Post(activation, cx, 2);
            postFactory.parentFunction = function.parentFunction;
            ScriptRuntime.setObjectProp(model, "Post", postFactory, cx);
            return Undefined.instance;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Builds one post (id 2). args[0] becomes _opts and that is a local of this activation,
     * matching index 0 and 1 in getParamOrVarName. Both the iphone-free Entity and the options are
     * looked up by name at call time, so gk.model.Entity and gk.mixin must exist before the first
     * Post is made. Each method created below has this activation as parent scope and reads that
     * from it, not from its own this, so two posts never share a that.
     */
    private static Object createPostWrapper(
        gee_model_Post function,
        Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // that = new gk.model.Entity("Post");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "that"), ScriptRuntime.newObject(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "model", cx, activation), "Entity", cx, activation), cx, activation, new Object[] {"Post"}), cx, activation, "that");
            // gk.mixin(that, _opts);
            OptRuntime.call2( ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "gk"), "mixin", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "that"), ScriptRuntime.name(cx, activation, "_opts"), cx, activation );
            // that.getDateString = function() {...};
            Object that = ScriptRuntime.name(cx, activation, "that");
            // Id 3 selects getDateString in call; the ids used here must stay in step with the
            // switches in call and the constructor.
            gee_model_Post getDateString = new gee_model_Post(activation, cx, 3);
            getDateString.parentFunction = function.parentFunction;
            ScriptRuntime.setObjectProp(that, "getDateString", getDateString, cx);
            // that.getHumaneDate = function() {...};
            that = ScriptRuntime.name(cx, activation, "that");
            gee_model_Post getHumaneDate = new gee_model_Post(activation, cx, 4);
            getHumaneDate.parentFunction = function.parentFunction;
            ScriptRuntime.setObjectProp(that, "getHumaneDate", getHumaneDate, cx);
            // that.getCategoryString = function() {...};
            that = ScriptRuntime.name(cx, activation, "that");
            gee_model_Post getCategoryString = new gee_model_Post(activation, cx, 5);
            getCategoryString.parentFunction = function.parentFunction;
            ScriptRuntime.setObjectProp(that, "getCategoryString", getCategoryString, cx);
            // The result is the entity held in that, not thisObj, so callers receive the mixed-in
            // Entity with the three methods attached.
            return ScriptRuntime.name(cx, activation, "that");
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Has no activation of its own: date lives in a Java local, and names resolve in the parent
     * scope, the factory activation, so that is the post being formatted. Number(that.created_at)
     * feeds new Date, which takes it as milliseconds since the epoch. For getDate 5, getMonth 2,
     * getFullYear Y, getHours 9 and getMinutes 7 the result is "Le 5 " + month[2] + " Y, 9:7",
     * with hours and minutes not zero-padded.
     */
    private static Object getDateString(
        gee_model_Post function,
        Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Month names come from gk.ui.wordings indexed by gk.config.defaultLg; getMonth is
        // zero-based, so index 0 is the first entry of that month array.
        Scriptable parentScope = function.getParentScope();
        // var date = new Date(Number(that.created_at));
        Scriptable date = ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "Date"), cx, parentScope, new Object[] {OptRuntime.callName( new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "that"), "created_at", cx, parentScope)}, "Number", cx, parentScope)});
        // return "Le " + date.getDate() + " " + gk.ui.wordings[gk.config.defaultLg].month[date.getMonth()] + " " + date.getFullYear() + ", " + date.getHours() + ":" + date.getMinutes();
        return ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add("Le ", OptRuntime.callProp0(date, "getDate", cx, parentScope)), " "), ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "wordings", cx, parentScope), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "config", cx, parentScope), "defaultLg", cx, parentScope), cx, parentScope), "month", cx, parentScope), OptRuntime.callProp0(date, "getMonth", cx, parentScope), cx, parentScope), cx), " "), OptRuntime.callProp0(date, "getFullYear", cx, parentScope), cx), ", "), OptRuntime.callProp0(date, "getHours", cx, parentScope), cx), ":"), OptRuntime.callProp0(date, "getMinutes", cx, parentScope), cx);
    }

    /**
     * Builds the same Date from that.created_at as getDateString and returns whatever
     * gk.date.humaneDate gives for it; that is read from the parent scope, so thisObj plays no
     * part.
     */
    private static Object getHumaneDate(
        gee_model_Post function,
        Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = function.getParentScope();
        // return gk.date.humaneDate(new Date(Number(that.created_at)));
        return  OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "date", cx, parentScope), "humaneDate", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "Date"), cx, parentScope, new Object[] {OptRuntime.callName( new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "that"), "created_at", cx, parentScope)}, "Number", cx, parentScope)}), cx, parentScope );
    }

    /**
     * Uses that.category as a key into gk.config.categories; a key with no entry in that object
     * yields undefined rather than an error.
     */
    private static Object getCategoryString(
        gee_model_Post function,
        Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = function.getParentScope();
        // return gk.config.categories[that.category];
        return ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "config", cx, parentScope), "categories", cx, parentScope), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "that"), "category", cx, parentScope), cx, parentScope);
    }

    /**
     * Entry for id 0. initScript declares the script's top-level names in scope; then an id-1
     * function with scope as parent is created and called with no arguments, and its result is
     * returned.
     */
    private static Object runScript(
        gee_model_Post function,
        Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        ScriptRuntime.initScript(function, thisObj, cx, scope, false);
        // the script body is an anonymous function that is invoked immediately
        gee_model_Post body = new gee_model_Post(scope, cx, 1);
        // The script body is the only nested function whose parentFunction is this top-level
        // instance itself rather than a copied value.
        body.parentFunction = function;
        return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(body, cx), ScriptRuntime.lastStoredScriptable(cx), cx, scope);
    }

    /**
     * The no-argument constructor yields the id-0 script object, which main and exec run.
     */
    public gee_model_Post() {
        super();
        functionId = 0;
    }

    /**
     * The id picks which JavaScript function this instance stands for. Every branch calls
     * initScriptFunction, which binds scope as parent scope; ids other than 2 to 5, including 1,
     * take the initMain branch.
     */
    public gee_model_Post(Scriptable scope, Context cx, int id) {
        functionId = id;
        switch (id) {
            case 2: { initPostFactory(cx, scope); break; }
            case 3: { initGetDateString(cx, scope); break; }
            case 4: { initGetHumaneDate(cx, scope); break; }
            case 5: { initGetCategoryString(cx, scope); break; }
            default: { initMain(cx, scope); break; }
        }
    }

    private final void initMain(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initPostFactory(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initGetDateString(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initGetHumaneDate(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initGetCategoryString(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

	/**
	 * Debugging entrypoint.
	 * 
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args)
	{
		// Hands a fresh id-0 instance and the command-line arguments to TiScriptRunner.main.
		TiScriptRunner.main(new gee_model_Post(), args);
	}

    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Object result;
        // With no top-level call active on cx, doTopCall sets one up and calls back into call,
        // which then reaches the switch. Ids outside 1 to 5 run the whole script.
        if(!ScriptRuntime.hasTopCall(cx)) {
            result = ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        } else {
            switch(functionId) {
                case 1 : { result = registerPostModel(this, cx, scope, thisObj, args); break; }
                case 2 : { result = createPostWrapper(this, cx, scope, thisObj, args); break; }
                case 3 : { result = getDateString(this, cx, scope, thisObj, args); break; }
                case 4 : { result = getHumaneDate(this, cx, scope, thisObj, args); break; }
                case 5 : { result = getCategoryString(this, cx, scope, thisObj, args); break; }
                default: { result = runScript(this, cx, scope, thisObj, args); break; }
            }
        }
        return result;
    }


    @Override
    public final Object exec(Context cx, Scriptable scope) {
        // Runs the script with scope as both scope and this, and null arguments.
        return call(cx, scope, scope, null);
    }
    @Override
    public String getFunctionName() {
        switch(functionId) {
            default: {
                return "";
            }
        }
    }
    /**
     * Only the factory (id 2) declares a parameter, _opts.
     */
    @Override
    public int getParamCount() {
        switch(functionId) {
            case 2 : { return 1; }
            default : { return 0; }
        }
    }
    /**
     * These counts pair with the names in getParamOrVarName: id 2 has _opts and that, id 3 has
     * date and textDate, and other ids report none.
     */
    @Override
    public int getParamAndVarCount() {
        switch(functionId) {
            case 2 : { return 2; }
            case 3 : { return 2; }
            default : { return 0; }
        }
    }
    /**
     * Index 0 is the parameter or first local; any index other than 1 falls to the default name.
     */
    @Override
    public String getParamOrVarName(int index) {
        switch(functionId) {
            case 2 : {
                switch(index) {
                    case 1 : { return "that"; }
                    default : { return "_opts"; }
                }
            }
            case 3 : {
                switch(index) {
                    case 1 : {return "textDate";}
                    default : { return "date";}
                }
            }
            default : { return null; }
        }
    }
    /**
     * Every slot of every id is reported as not const.
     */
    @Override
    public boolean getParamOrVarConst(int index) {
        switch(functionId) {
            case 2 : {
                switch(index) {
                    default : { return false;}
                }
            }
            case 3 : {
                switch(index) {
                    default : { return false;}
                }
            }
            default : { return false; }
        }
    }
    @Override
    public int getLanguageVersion() {
        // 0 is Rhino's default language version.
        return 0;
    }

    /**
     * Points at the top-level script object; each nested function copies it from the function that
     * creates it.
     */
    private gee_model_Post parentFunction;

    /**
     * Selects the JavaScript function this instance runs: 0 script, 1 body, 2 factory, 3 to 5 post
     * methods.
     */
    private int functionId;

}
