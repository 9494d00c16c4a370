/*
 * Defines one JavaScript function class whose role depends on functionId: 0 runs the top-level
 * script, 1 installs gk.ui.createTabGroup, and 2 is that createTabGroup function itself. Execution
 * enters through exec or call. runScript creates an id-1 instance in the variable scope and calls
 * it. That instance creates an id-2 instance whose parent scope is its own activation, and stores
 * it on gk.ui. Calling gk.ui.createTabGroup later builds a hidden view that holds a five-tab
 * Titanium tab group. The gk and Ti globals must already resolve in the scope chain, or the name
 * lookups fail.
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

public class gee_ui_TabGroup extends NativeFunction implements Script {

	/**
	 * Boxed borderRadius given only to the first tab; the other four tabs set no radius.
	 */
	private static Integer tabBorderRadius = new Integer(15);
	/**
	 * Categories passed to createApplicationWindow for the third and fourth tabs. The first two
	 * tabs use the shared zero and one constants, so the four application windows get categories
	 * 0, 1, 2 and 4, with no 3.
	 */
	private static Integer buzzTabCategory = new Integer(2);
	private static Integer mobileTabCategory = new Integer(4);
	/**
	 * runScript sets this on the id-1 body to the top-level script instance, and
	 * registerCreateTabGroup copies the same reference into the id-2 function, so both nested
	 * instances point at the script.
	 */
	private gee_ui_TabGroup outerFunction;
	/**
	 * Chooses which body call() runs and what the metadata getters report; the no-arg constructor
	 * leaves it at 0.
	 */
	private int functionId;

	/**
	 * Body of functionId 1. It builds a fresh activation for this call so that the new
	 * createTabGroup function captures it as its parent scope. It then assigns that function to
	 * gk.ui.createTabGroup and returns undefined; the arguments only seed the activation.
	 */
	private static Object registerCreateTabGroup(gee_ui_TabGroup outerClosure,
			Context cx, Scriptable variableObject, Scriptable thisObj,
			Object[] args) {
		Scriptable activation = ScriptRuntime.createFunctionActivation(outerClosure, outerClosure.getParentScope(), args);
		// The matching exit sits in finally so that a failed gk lookup or property set does not
		// leave this activation pushed on cx.
		ScriptRuntime.enterActivationFunction(cx, activation);
		try {
			// gk.ui.createTabGroup = function() { ... };
			Object ui = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation);
			gee_ui_TabGroup createTabGroup = new gee_ui_TabGroup(activation, cx, 2);
			createTabGroup.outerFunction = outerClosure.outerFunction;
			ScriptRuntime.setObjectProp(ui, "createTabGroup", createTabGroup, cx);
			return Undefined.instance;
		} finally {
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	/**
	 * Body of functionId 2, run each time gk.ui.createTabGroup is called. It ignores its arguments
	 * and returns a hidden view containing an opened tab group. Each window is created while its
	 * tab literal is evaluated, so all five windows exist before any tab is added. Tabs are added
	 * in the order tab1 to tab5, so setActiveTab(0) selects the 'A la une' tab. Every call pairs
	 * getPropFunctionAndThis with lastStoredScriptable, which reads the this-object the first call
	 * just stored; the two must stay adjacent and in that order.
	 */
	private static Object buildTabGroupView(gee_ui_TabGroup outerClosure,
			Context cx, Scriptable variableObject, Scriptable thisObj,
			Object[] args) {
		// Names resolve from the parent scope captured at registration, not from a per-call
		// activation, so the seven locals reported by getParamOrVarName exist only as Java
		// variables.
		Scriptable scope = outerClosure.getParentScope();
		// Ti.API.debug(">>>>>>>>> creating tab group");
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "API", cx, scope), "debug", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ">>>>>>>>> creating tab group", cx, scope);
		// var view = Ti.UI.createView();
		Object view = OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createView", cx, scope);
		// var tabG = Ti.UI.createTabGroup({
		// 	bottom: 0,
		// 	backgroundColor: '#000000'
		// });
		Object tabG = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createTabGroup", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[] {"bottom", "backgroundColor"}, new Object[] {OptRuntime.zeroObj, "#000000"}, new int[] {0, 0}, cx, scope), cx, scope);
		// var tab1 = Ti.UI.createTab({
		// 	window: gk.ui.createApplicationWindow({category: 0}),
		// 	title: 'A la une',
		// 	icon: '/images/target.png',
		// 	borderRadius: 15
		// });
		Object tab1 = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[] {"window", "title", "icon", "borderRadius"},
						new Object[] {OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "createApplicationWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
								ScriptRuntime.newObjectLiteral(new Object[] {"category"}, new Object[] {OptRuntime.zeroObj}, new int[] {0}, cx, scope), cx, scope),
								"A la une", "/images/target.png", tabBorderRadius},
						new int[] {0, 0, 0, 0}, cx, scope), cx, scope);
		// var tab2 = Ti.UI.createTab({
		// 	window: gk.ui.createApplicationWindow({category: 1}),
		// 	title: 'Geekosphère',
		// 	icon: '/images/earth.png'
		// });
		Object tab2 = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[] {"window", "title", "icon"},
						new Object[] {OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "createApplicationWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
								ScriptRuntime.newObjectLiteral(new Object[] {"category"}, new Object[] {OptRuntime.oneObj}, new int[] {0}, cx, scope), cx, scope),
								"Geekosph\u00e8re", "/images/earth.png"},
						new int[] {0, 0, 0}, cx, scope), cx, scope);
		// var tab3 = Ti.UI.createTab({
		// 	window: gk.ui.createApplicationWindow({category: 2}),
		// 	title: "buzz",
		// 	icon: '/images/sound.png'
		// });
		Object tab3 = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[] {"window", "title", "icon"},
						new Object[] {OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "createApplicationWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
								ScriptRuntime.newObjectLiteral(new Object[] {"category"}, new Object[] {buzzTabCategory}, new int[] {0}, cx, scope), cx, scope),
								"buzz", "/images/sound.png"},
						new int[] {0, 0, 0}, cx, scope), cx, scope);
		// var tab4 = Ti.UI.createTab({
		// 	window: gk.ui.createApplicationWindow({category: 4}),
		// 	title: "mobile",
		// 	icon: '/images/mobile.png'
		// });
		Object tab4 = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[] {"window", "title", "icon"},
						new Object[] {OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "createApplicationWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
								ScriptRuntime.newObjectLiteral(new Object[] {"category"}, new Object[] {mobileTabCategory}, new int[] {0}, cx, scope), cx, scope),
								"mobile", "/images/mobile.png"},
						new int[] {0, 0, 0}, cx, scope), cx, scope);
		// var tab5 = Ti.UI.createTab({
		// 	window: gk.ui.createFakeApp4FreeWindow(),
		// 	title: 'apps du jour',
		// 	icon: '/images/appOfTheDay.png'
		// });
		Object tab5 = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
				ScriptRuntime.newObjectLiteral(new Object[] {"window", "title", "icon"},
						new Object[] {OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "createFakeApp4FreeWindow", cx, scope),
								"apps du jour", "/images/appOfTheDay.png"},
						new int[] {0, 0, 0}, cx, scope), cx, scope);
		// tabG.addTab(tab1);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(tabG, "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), tab1, cx, scope);
		// tabG.addTab(tab2);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(tabG, "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), tab2, cx, scope);
		// tabG.addTab(tab3);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(tabG, "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), tab3, cx, scope);
		// tabG.addTab(tab4);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(tabG, "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), tab4, cx, scope);
		// tabG.addTab(tab5);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(tabG, "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), tab5, cx, scope);
		// tabG.setActiveTab(0);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(tabG, "setActiveTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, scope);
		// view.add(tabG);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(view, "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), tabG, cx, scope);
		// tabG.open();
		OptRuntime.callProp0(tabG, "open", cx, scope);
		// view.hide();
		OptRuntime.callProp0(view, "hide", cx, scope);
		// Ti.API.debug("returning view containing tab group");
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "API", cx, scope), "debug", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "returning view containing tab group", cx, scope);
		// return view;
		return view;
	}

	/**
	 * Entry for functionId 0. initScript declares the script's names in variableObject. Then an
	 * id-1 instance parented to that scope is created, linked back to this script, and called with
	 * no arguments, and its result is returned.
	 */
	private static Object runScript(gee_ui_TabGroup outerClosure,
			Context cx, Scriptable variableObject, Scriptable thisObj,
			Object[] parentArgs) {
		ScriptRuntime.initScript(outerClosure, thisObj, cx, variableObject, false);
		gee_ui_TabGroup body = new gee_ui_TabGroup(variableObject, cx, 1);
		body.outerFunction = outerClosure;
		// getValueFunctionAndThis stores the this-object that lastStoredScriptable reads, so these
		// two calls must run in this order with nothing in between.
		return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(body, cx), ScriptRuntime.lastStoredScriptable(cx), cx, variableObject);
	}

	/**
	 * Used by main and for the top-level script; it keeps functionId 0 and, unlike the
	 * three-argument constructor, does not call initScriptFunction.
	 */
	public gee_ui_TabGroup()
	{
		functionId = 0;
	}


	/**
	 * Builds the nested functions. Both branches end in initScriptFunction, which attaches the new
	 * function to parentScope; id 2 gets the activation created in registerCreateTabGroup.
	 */
	public gee_ui_TabGroup(Scriptable parentScope, Context cx, int functionId)
	{
		this.functionId = functionId;
		switch (functionId) {
		case 2:
			initView(cx, parentScope);
			break;
		default:
			initDefault(cx, parentScope);
			break;
		}
	}

	private final void initDefault(Context cx, Scriptable parentScope) {
		initScriptFunction(cx, parentScope);
	}

	private final void initView(Context cx, Scriptable parentScope) {
		initScriptFunction(cx, parentScope);
	}


	/**
	 * Hands a top-level instance and the command-line arguments to TiScriptRunner.
	 */
	public static void main(String[] args)
	{
		TiScriptRunner.main(new gee_ui_TabGroup(), args);
	}


	/**
	 * When no top-level call is active on cx, doTopCall sets one up and re-enters this method, so
	 * the switch runs inside a top call. Ids other than 1 and 2 run the script.
	 */
	@Override
	public final Object call(Context cx, Scriptable scope, Scriptable thisObj,
		Object[] args)
	{
		if (!ScriptRuntime.hasTopCall(cx)) {
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		}
		switch (functionId) {
		case 1: {
				return registerCreateTabGroup(this, cx, scope, thisObj, args);
			}
		case 2: {
				return buildTabGroupView(this, cx, scope, thisObj, args);
			}
		default: {
				return runScript(this, cx, scope, thisObj, args);
			}
		}
	}

	/**
	 * Runs the script with scope as both variable object and this; the null args reach runScript,
	 * which does not read them.
	 */
	@Override
	public final Object exec(Context cx, Scriptable scope)
	{
		return call(cx, scope, scope, null);
	}

	/**
	 * Every id reports an empty name, including the function stored as gk.ui.createTabGroup.
	 */
	@Override
	public String getFunctionName()
	{
		switch (functionId) {
		default: {
				return "";
			}
		}
	}

	/**
	 * 0 matches Context.VERSION_DEFAULT.
	 */
	@Override
	public int getLanguageVersion()
	{
		return 0;
	}

	/**
	 * Id 2 reports seven slots, matching the seven names in getParamOrVarName: view, tabG and tab1
	 * to tab5. The other ids report none.
	 */
	@Override
	public int getParamAndVarCount()
	{
		switch (functionId) {
		case 2: {
				return 7;
			}
		default: {
				return 0;
			}
		}
	}

	/**
	 * No id declares parameters, so each slot counted by getParamAndVarCount is a local variable.
	 */
	@Override
	public int getParamCount()
	{
		switch (functionId) {
		default: {
				return 0;
			}
		}
	}

	/**
	 * Each id answers false for every index, so no slot is const.
	 */
	@Override
	public boolean getParamOrVarConst(int index)
	{
		switch (functionId) {
		case 2: {
				switch (index) {
				default: {
						return false;
					}
				}
			}
		default: {
				return false;
			}
		}
	}

	/**
	 * For id 2, index 0 reaches the default branch and names view; any index above 6 would also
	 * return view. Ids other than 2 return null.
	 */
	@Override
	public String getParamOrVarName(int index)
	{
		switch (functionId) {
		case 2: {
				switch (index) {
				case 1: {
						return "tabG";
					}
				case 2: {
						return "tab1";
					}
				case 3: {
						return "tab2";
					}
				case 4: {
						return "tab3";
					}
				case 5: {
						return "tab4";
					}
				case 6: {
						return "tab5";
					}
				default: {
						return "view";
					}
				}
			}
		default: {
				return null;
			}
		}
	}
}
