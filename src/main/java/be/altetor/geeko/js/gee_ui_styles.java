/*
 * Defines one JavaScript function class that, run as a script, installs gk.ui.theme and
 * gk.ui.properties and then binds the top-level variable $$ to gk.ui.properties. functionId 0 is
 * the script, and 1 is the body that assigns both objects. runScript calls that body before
 * binding $$, so $$ receives the finished properties object. Device-dependent values come from
 * Ti.Platform.displayCaps and from gk.os, which picks an iphone or android entry. gk, gk.ui, gk.os
 * and Ti must therefore exist in scope before the script runs.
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

public class gee_ui_styles extends NativeFunction implements Script {

	/**
	 * Numeric constants placed into the properties literal: the banner height, the button corner
	 * radius, the Android header height, a shared z-order and the footer height ratio.
	 */
	private static Integer bannerHeight = new Integer(48);
	private static Integer buttonBorderRadius = new Integer(10);
	private static Integer androidNavBarTop = new Integer(20);
	/**
	 * Header and Footer both receive this one boxed 1500, so they sit at the same z-order.
	 */
	private static Integer overlayZIndex = new Integer(1500);
	/**
	 * Multiplied by platformHeight to size the footer; a platformHeight of 800 gives a footer
	 * height of 80.
	 */
	private static Double bottomBarRatio = OptRuntime.wrapDouble(0.1);
	/**
	 * 0 for the top-level script, 1 for the body that builds theme and properties.
	 */
	private int functionId;


	/**
	 * Body of functionId 1. It resolves names in its parent scope, the script's variable object,
	 * without an activation. It ignores its arguments and returns undefined. theme is assigned
	 * first because building properties reads gk.ui.theme.gkLightGrey twice; swapping the two
	 * assignments would read theme before it exists.
	 */
	private static Object registerTheme(gee_ui_styles outerClosure,
			Context cx, Scriptable variableObject, Scriptable thisObj,
			Object[] args) {
		// Every value, including the gk.os choices and the displayCaps sizes, is evaluated once
		// here and stored as a plain value. When Ti.UI.Android is falsy, softInputMode becomes an
		// empty string instead of SOFT_INPUT_ADJUST_RESIZE.
		Scriptable scope = outerClosure.getParentScope();
		// gk.ui.theme = {
		// 	textColor: "#ffffff",
		// 	gkDarkGrey: '#19110a',
		// 	gkLightGrey: '#3b3b3b',
		// 	gkRed: '#f21c00',
		// 	fontFamily: gk.os({iphone: 'Helvetica Neue', android: 'Droid Sans'})
		// };
		ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "theme",
				ScriptRuntime.newObjectLiteral(new Object[] {"textColor", "gkDarkGrey", "gkLightGrey", "gkRed", "fontFamily"},
						new Object[] {"#ffffff", "#19110a", "#3b3b3b", "#f21c00",
								OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "gk"), "os", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
										ScriptRuntime.newObjectLiteral(new Object[] {"iphone", "android"}, new Object[] {"Helvetica Neue", "Droid Sans"}, new int[] {0, 0}, cx, scope), cx, scope)},
						new int[] {0, 0, 0, 0, 0}, cx, scope), cx);
		// gk.ui.properties = {
		// 	platformWidth: Ti.Platform.displayCaps.platformWidth,
		// 	platformHeight: Ti.Platform.displayCaps.platformHeight,
		// 	bannerHeight: 48,
		// 	Button: {
		// 		height: '10%',
		// 		width: '40%',
		// 		font: {fontSize: '10dp', fontWeight:'bold'},
		// 		borderRadius: 10
		// 	},
		// 	Window: gk.os({
		// 		iphone: {
		// 			barColor: gk.ui.theme.gkLightGrey,
		// 			navBarHidden: false,
		// 			barImage: '/images/geeko_navBar.png'
		// 		},
		// 		android: {
		// 			backgroundColor: '#000',
		// 			navBarHidden: true,
		// 			softInputMode: Ti.UI.Android ? Ti.UI.Android.SOFT_INPUT_ADJUST_RESIZE : ''
		// 		}
		// 	}),
		// 	Header: {
		// 		backgroundColor: gk.ui.theme.gkLightGrey,
		// 		backgroundImage: 'geeko_navBar.png',
		// 		height: gk.os({iphone: 0, android: 20}),
		// 		top: 0,
		// 		visible: gk.os({iphone: false, android: true}),
		// 		zIndex: 1500
		// 	},
		// 	Footer: {
		// 		bottom: 0,
		// 		width: Ti.Platform.displayCaps.platformWidth,
		// 		height: Ti.Platform.displayCaps.platformHeight * 0.1,
		// 		backgroundColor: 'white',
		// 		zIndex: 1500
		// 	},
		// 	stretch: {top: 0, bottom: 0, left: 0, right: 0}
		// };
		ScriptRuntime.setObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "properties",
				ScriptRuntime.newObjectLiteral(new Object[] {"platformWidth", "platformHeight", "bannerHeight", "Button", "Window", "Header", "Footer", "stretch"},
						new Object[] {
								ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Platform", cx, scope), "displayCaps", cx, scope), "platformWidth", cx, scope),
								ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Platform", cx, scope), "displayCaps", cx, scope), "platformHeight", cx, scope),
								bannerHeight,
								ScriptRuntime.newObjectLiteral(new Object[] {"height", "width", "font", "borderRadius"},
										new Object[] {"10%", "40%", ScriptRuntime.newObjectLiteral(new Object[] {"fontSize", "fontWeight"}, new Object[] {"10dp", "bold"}, new int[] {0, 0}, cx, scope), buttonBorderRadius},
										new int[] {0, 0, 0, 0}, cx, scope),
								OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "gk"), "os", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
										ScriptRuntime.newObjectLiteral(new Object[] {"iphone", "android"},
												new Object[] {
														ScriptRuntime.newObjectLiteral(new Object[] {"barColor", "navBarHidden", "barImage"},
																new Object[] {ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "theme", cx, scope), "gkLightGrey", cx, scope), Boolean.FALSE, "/images/geeko_navBar.png"},
																new int[] {0, 0, 0}, cx, scope),
														ScriptRuntime.newObjectLiteral(new Object[] {"backgroundColor", "navBarHidden", "softInputMode"},
																new Object[] {"#000", Boolean.TRUE,
																		ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "Android", cx, scope))
																				? ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "Android", cx, scope), "SOFT_INPUT_ADJUST_RESIZE", cx, scope)
																				: ""},
																new int[] {0, 0, 0}, cx, scope)},
												new int[] {0, 0}, cx, scope), cx, scope),
								ScriptRuntime.newObjectLiteral(new Object[] {"backgroundColor", "backgroundImage", "height", "top", "visible", "zIndex"},
										new Object[] {
												ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "gk"), "ui", cx, scope), "theme", cx, scope), "gkLightGrey", cx, scope),
												"geeko_navBar.png",
												OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "gk"), "os", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
														ScriptRuntime.newObjectLiteral(new Object[] {"iphone", "android"}, new Object[] {OptRuntime.zeroObj, androidNavBarTop}, new int[] {0, 0}, cx, scope), cx, scope),
												OptRuntime.zeroObj,
												OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "gk"), "os", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
														ScriptRuntime.newObjectLiteral(new Object[] {"iphone", "android"}, new Object[] {Boolean.FALSE, Boolean.TRUE}, new int[] {0, 0}, cx, scope), cx, scope),
												overlayZIndex},
										new int[] {0, 0, 0, 0, 0, 0}, cx, scope),
								ScriptRuntime.newObjectLiteral(new Object[] {"bottom", "width", "height", "backgroundColor", "zIndex"},
										new Object[] {
												OptRuntime.zeroObj,
												ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Platform", cx, scope), "displayCaps", cx, scope), "platformWidth", cx, scope),
												OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Platform", cx, scope), "displayCaps", cx, scope), "platformHeight", cx, scope)) * ScriptRuntime.toNumber(bottomBarRatio)),
												"white",
												overlayZIndex},
										new int[] {0, 0, 0, 0, 0}, cx, scope),
								ScriptRuntime.newObjectLiteral(new Object[] {"top", "bottom", "left", "right"},
										new Object[] {OptRuntime.zeroObj, OptRuntime.zeroObj, OptRuntime.zeroObj, OptRuntime.zeroObj},
										new int[] {0, 0, 0, 0}, cx, scope)},
						new int[] {0, 0, 0, 0, 0, 0, 0, 0}, cx, scope), cx);
		return Undefined.instance;
	}

	/**
	 * Entry for functionId 0. It declares the script's names, runs the id-1 body in variableObject
	 * and then binds $$. The body's result is kept and returned only after $$ is set.
	 */
	private static Object runScript(gee_ui_styles outerClosure,
			Context cx, Scriptable variableObject, Scriptable thisObj,
			Object[] parentArgs) {
		// initScript reads this instance's variable metadata, the single $$ slot reported for id
		// 0, and declares $$ in variableObject before any body code runs.
		ScriptRuntime.initScript(outerClosure, thisObj, cx, variableObject, false);
		gee_ui_styles body = new gee_ui_styles(variableObject, cx, 1);
		// The body must run before the $$ binding, because $$ takes the object held in
		// gk.ui.properties at that moment. Assigning a new object to gk.ui.properties later does
		// not change $$.
		Object result = OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(body, cx), ScriptRuntime.lastStoredScriptable(cx), cx, variableObject);
		// var $$ = gk.ui.properties;
		ScriptRuntime.setName(ScriptRuntime.bind(cx, variableObject, "$$"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, variableObject, "gk"), "ui", cx, variableObject), "properties", cx, variableObject), cx, variableObject, "$$");
		return result;
	}

	/**
	 * Used by main and for the top-level script; it keeps functionId 0 and does not call
	 * initScriptFunction.
	 */
	public gee_ui_styles()
	{
		functionId = 0;
	}


	/**
	 * Attaches the new function to parentScope whatever the id; runScript passes the script's
	 * variable object.
	 */
	public gee_ui_styles(Scriptable parentScope, Context cx, int functionId)
	{
		this.functionId = functionId;
		initDefault(cx, parentScope);
	}

	private final void initDefault(Context cx, Scriptable parentScope) {
		initScriptFunction(cx, parentScope);
	}


	/**
	 * Hands a top-level instance and the command-line arguments to TiScriptRunner.
	 */
	public static void main(String[] args)
	{
		TiScriptRunner.main(new gee_ui_styles(), args);
	}


	/**
	 * When no top-level call is active on cx, doTopCall sets one up and re-enters this method.
	 * Every id other than 1 runs the script.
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
				return registerTheme(this, cx, scope, thisObj, args);
			}
		default: {
				return runScript(this, cx, scope, thisObj, args);
			}
		}
	}

	/**
	 * Runs the script with scope as both variable object and this; runScript does not read the
	 * null args.
	 */
	@Override
	public final Object exec(Context cx, Scriptable scope)
	{
		return call(cx, scope, scope, null);
	}

	/**
	 * Each id reports an empty function name.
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
	 * Id 1 has no locals. The script, id 0, reports one slot, $$, which initScript declares.
	 */
	@Override
	public int getParamAndVarCount()
	{
		switch (functionId) {
		case 1: {
				return 0;
			}
		default: {
				return 1;
			}
		}
	}

	/**
	 * No id declares parameters.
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
	 * Each id answers false for every index, so $$ is an ordinary var rather than a const.
	 */
	@Override
	public boolean getParamOrVarConst(int index)
	{
		switch (functionId) {
		default: {
				return false;
			}
		}
	}

	/**
	 * For id 0 every index names $$, which matches its count of one. Id 1 has no slots and returns
	 * null.
	 */
	@Override
	public String getParamOrVarName(int index)
	{
		switch (functionId) {
		case 1: {
				return null;
			}
		default: {
				return "$$";
			}
		}
	}
}
