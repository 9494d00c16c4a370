/*
 * Installs a table of French interface wordings on the script's global gk.ui object. Running the
 * script enters call, where doTopCall first sets up a top-level call and re-enters call; id 0 then
 * runs runScript, which builds a second instance with id 1 and calls it, reaching setWordings.
 * That method replaces gk.ui.wordings with a new empty object, then adds the key "inf" and an "fr"
 * object of messages. gk and gk.ui must already exist in the parent scope, or the lookups fail.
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
 * One class serves as both the script and its inner function; the value of _id decides which body
 * call runs.
 */
public class gee_ui_wordings extends NativeFunction implements Script
{
	/**
	 * 1 selects setWordings; 0 or any other value falls to the default branch and runs the script
	 * body.
	 */
	private int _id;

	/**
	 * Names are looked up in the function's parent scope, not in the scope argument, so gk
	 * resolves where the function was created.
	 */
	private static Object setWordings(gee_ui_wordings function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Scriptable parentScope = function.getParentScope();
		Object gkObject = ScriptRuntime.name(cx, parentScope, "gk");
		Object uiObject = ScriptRuntime.getObjectProp(gkObject, "ui", cx, parentScope);
		String wordingsKey = "wordings";
		Object emptyWordings = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs,
			new int[0], cx, parentScope);
		// Any earlier wordings object is dropped here, and the chained reads below all reach this
		// new object.
		ScriptRuntime.setObjectProp(uiObject, wordingsKey, emptyWordings, cx);

		ScriptRuntime.setObjectProp(
			ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "wordings", cx, parentScope),
			"inf", "info", cx);

		// Names and values pair by index, ten of each; the all-zero int array marks every entry as
		// a plain value, not a getter or setter.
		ScriptRuntime.setObjectProp(
			ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "wordings", cx, parentScope),
			"fr",
			ScriptRuntime.newObjectLiteral(new Object[] { "alert", "TwAlreadyLinked", "errorShorten", "errorSending", "info", "fbShared",
				"tweetOk", "month", "connect", "legalNotice" }, new Object[] {
				"Attention!",
				"Votre compte twitter est déjà lié à l'application",
				"une terrible erreur est survenue pendant le rétrécissement de votre url",
				"une erreur est survenue pendant l'envoi de votre messsage",
				"Info",
				"L'article est partagé",
				"Tweet envoyé",
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis("janvier,février,mars,avril,mai,juin,juillet,août,septembre,octobre,novembre,décembre",
					"split", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ",", cx, parentScope), "Vous devez être connecté pour effectuer cette action",
				"Example Media SA dispose, directement ou par contrat, des droits intellectuels y afférent, en ce compris sur le contenu et la présentation de l'application.\n\n\nCette application a été développée pour la société Example Media SA.\n\n\nPour toutes question ou information, contactez news.example : contact@news.example" },
			new int[10], cx, parentScope), cx);

		return Undefined.instance;
	}

	// Script body: creates the inner function (id 1) and invokes it immediately.
	private static Object runScript(gee_ui_wordings function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// The false flag tells initScript that this is not an eval.
		ScriptRuntime.initScript(function, thisObj, cx, scope, false);
		// Id 1 sends call() to setWordings.
		gee_ui_wordings innerFunction = new gee_ui_wordings(scope, cx, 1);
		return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(innerFunction, cx), ScriptRuntime.lastStoredScriptable(cx), cx, scope);
	}

	/**
	 * Used by main; id 0 runs the script body, and no parent scope is set here.
	 */
	public gee_ui_wordings()
	{
		this._id = 0;
	}

	/**
	 * initScriptFunction attaches the parent scope and prototype taken from scope.
	 */
	public gee_ui_wordings(Scriptable scope, Context cx, int id) {
		this._id = id;
		initFunction(cx, scope);
	}

	private final void initFunction(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	public static void main(String[] args) {
		TiScriptRunner.main(new gee_ui_wordings(), args);
	}

	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Object result;
		// doTopCall calls back into call, which then takes the switch below.
		if (!ScriptRuntime.hasTopCall(cx)) {
			result = ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		}
		else
			switch (this._id) {
			case 1:
				result = setWordings(this, cx, scope, thisObj, args);

				break;
			default:
				result = runScript(this, cx, scope, thisObj, args); 

				break;
			}
		return result;
	}
	public final Object exec(Context cx, Scriptable scope) {
		// The scope doubles as this and args is null; neither body reads args.
		return call(cx, scope, scope, null);
	}
	/**
	 * Every id reports an empty name, so both functions are anonymous.
	 */
	public String getFunctionName() {
		switch (this._id) {
		default:
			return "";
		}
	}
	/**
	 * Neither body declares parameters or variables, so the answers are the same for every id and
	 * index.
	 */
	public int getParamCount() {
		switch (this._id) {
		}
		return 0;
	}
	public int getParamAndVarCount() {
		switch (this._id) {
		}
		return 0;
	}
	public boolean getParamOrVarConst(int index) {
		switch (this._id) {
		}
		return false;
	}
	public String getParamOrVarName(int index)
	{
		switch (this._id) {
		}
		return null;
	}
	/**
	 * 0 is Rhino's default language version.
	 */
	public int getLanguageVersion() {
		return 0;
	}
}
