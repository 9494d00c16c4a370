/*
 * Defines a Rhino function object whose functionId picks one of four JavaScript functions: 0 runs
 * the script, 1 is the body that installs gk.ui.createAproposWindow, 2 is that window builder, and
 * 3 is the click handler that closes the window. The builder makes a close button through gk.os
 * and a window from $$.Window combined with its own settings. It also makes a bordered container
 * holding a label with the legal notice for gk.config.defaultLg. The handler is created with the
 * builder's activation as parent scope and finds win there, so each button closes the window built
 * in the same call.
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
 * This class implements a Rhino script
 */
public class gee_ui_Apropos extends NativeFunction implements Script {

	/**
	 * Fraction of $$.platformHeight used for both the height and width of the Android close
	 * button; a platformHeight of 800 gives 48 for each.
	 */
	private static Double ratio = OptRuntime.wrapDouble(0.060);

	/**
	 * Corner radius shared by the container and the label so their rounded corners match.
	 */
	private static Integer borderRadius = new Integer(15);

	/**
	 * Offset used for the label's left and right sides inside the container, leaving a strip of
	 * the black container visible on each side.
	 */
	private static Integer margin = new Integer(2);
	
	/**
	 * Body of the script (id 1). It runs in a fresh activation whose parent is this function's
	 * parent scope, and the finally block pops it even if looking up gk.ui throws.
	 */
	private static Object registerUi(gee_ui_Apropos function,
			Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable activation = ScriptRuntime.createFunctionActivation(
				function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try {
			// gk.ui.createAproposWindow = function(_args) {...};
			Object ui = ScriptRuntime.getObjectProp(
					ScriptRuntime.name(cx, activation, "gk"), "ui", cx,
					activation);
			// The builder gets this activation as its parent scope, so gk, Ti and $$ resolve
			// through it each time a window is built.
			gee_ui_Apropos createAproposWindow = new gee_ui_Apropos(
					activation, cx, 2);
			createAproposWindow.parentFunction = function.parentFunction;
			ScriptRuntime.setObjectProp(ui, "createAproposWindow",
					createAproposWindow, cx);
			return Undefined.instance;
		} finally {
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	/**
	 * Builds one window (id 2) in its own activation, with args[0] as _args and locals closeBut,
	 * win, container and text at indices 1 to 4. Both the iphone and android buttons are created
	 * and passed to gk.os, and closeBut is whatever it returns. The order matters: closeBut must
	 * exist before win uses it as leftNavButton, and text is added to container before container
	 * goes into win. Label text is gk.ui.wordings[gk.config.defaultLg].legalNotice, so both must
	 * be set before this runs.
	 */
	private static Object createAproposWindow(
			gee_ui_Apropos function, Context cx, Scriptable scope,
			Scriptable thisObj, Object[] args) {
		Scriptable activation = ScriptRuntime.createFunctionActivation(
				function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try {
			// closeBut = gk.os({
			// iphone: gk.ui.createButton({ title: "retour", style:
			// Ti.UI.iPhone.SystemButtonStyle.TAB }),
			// android: gk.ui.createCloseButton({ height: $$.platformHeight * ratio, width: $$.platformHeight * ratio, title: "fermer" })
			// });
			ScriptRuntime
					.setName(
							ScriptRuntime.bind(cx, activation, "closeBut"),
							OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "gk"), "os", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "iphone", "android" }, new Object[] { OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation), "createButton", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "title", "style" }, new Object[] { "retour", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation), "iPhone", cx, activation), "SystemButtonStyle", cx, activation), "TAB", cx, activation) }, new int[] { 0, 0 }, cx, activation), cx, activation), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation), "createCloseButton", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "height", "width", "title" }, new Object[] { OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "$$"), "platformHeight", cx, activation)) * ScriptRuntime.toNumber(ratio)), OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "$$"), "platformHeight", cx, activation)) * ScriptRuntime.toNumber(ratio)), "fermer" }, new int[] { 0, 0, 0 }, cx, activation), cx, activation) }, new int[] { 0, 0 }, cx, activation), cx, activation), cx, activation, "closeBut");
			// win = Ti.UI.createWindow(gk.combine($$.Window, {
			// navBarHidden: false,
			// backgroundColor: "black",
			// leftNavButton: closeBut
			// }));
			ScriptRuntime.setName(
					ScriptRuntime.bind(cx, activation, "win"),
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation),
							"createWindow", cx, activation),
							ScriptRuntime.lastStoredScriptable(cx),
							OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
									ScriptRuntime.name(cx, activation, "gk"), "combine", cx, activation),
									ScriptRuntime.lastStoredScriptable(cx),
									ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "$$"), "Window", cx, activation),
									ScriptRuntime.newObjectLiteral(
											new Object[] { "navBarHidden", "backgroundColor", "leftNavButton" },
											new Object[] { Boolean.FALSE, "black", ScriptRuntime.name(cx, activation, "closeBut") },
											new int[] { 0, 0, 0 }, cx, activation),
									cx, activation),
							cx, activation),
					cx, activation, "win");
			// container = Ti.UI.createView({
			// backgroundColor: "#000000",
			// borderRadius : borderRadius,
			// borderColor: '#212121',
			// borderWidth: 1,
			// height: "85%",
			// width: "90%"
			// });
			ScriptRuntime.setName(
					ScriptRuntime.bind(cx, activation, "container"),
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation),
							"createView", cx, activation),
							ScriptRuntime.lastStoredScriptable(cx),
							ScriptRuntime.newObjectLiteral(
									new Object[] { "backgroundColor", "borderRadius", "borderColor",
											"borderWidth", "height", "width" },
									new Object[] { "#000000", borderRadius, "#212121",
											OptRuntime.oneObj, "85%", "90%" },
									new int[] { 0, 0, 0, 0, 0, 0 }, cx, activation),
							cx, activation),
					cx, activation, "container");
			// text = Ti.UI.createLabel({
			// text: gk.ui.wordings[gk.config.defaultLg].legalNotice,
			// backgroundColor: "#ffffff",
			// borderRadius : borderRadius,
			// color: "#000000",
			// height:'100%',
			// left: margin,
			// right: margin,
			// textAlign: 'center',
			// font: {
			// fontSize: '14dp'
			// }
			// });
			ScriptRuntime.setName(
					ScriptRuntime.bind(cx, activation, "text"),
					OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
							ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Ti"), "UI", cx, activation),
							"createLabel", cx, activation),
							ScriptRuntime.lastStoredScriptable(cx),
							ScriptRuntime.newObjectLiteral(
									new Object[] { "text", "backgroundColor", "borderRadius", "color",
											"height", "left", "right", "textAlign", "font" },
									new Object[] {
											ScriptRuntime.getObjectProp(
													ScriptRuntime.getObjectElem(
															ScriptRuntime.getObjectProp(
																	ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation),
																	"wordings", cx, activation),
															ScriptRuntime.getObjectProp(
																	ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "config", cx, activation),
																	"defaultLg", cx, activation),
															cx, activation),
													"legalNotice", cx, activation),
											"#ffffff", borderRadius, "#000000", "100%", margin, margin, "center",
											ScriptRuntime.newObjectLiteral(new Object[] { "fontSize" },
													new Object[] { "14dp" }, new int[] { 0 }, cx, activation) },
									new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, cx, activation),
							cx, activation),
					cx, activation, "text");
			// container.add(text);
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.name(cx, activation, "container"), "add",
					cx, activation), ScriptRuntime
					.lastStoredScriptable(cx), ScriptRuntime.name(cx,
					activation, "text"), cx, activation);
			// win.add(container);
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.name(cx, activation, "win"), "add", cx,
					activation), ScriptRuntime.lastStoredScriptable(cx),
					ScriptRuntime.name(cx, activation, "container"), cx,
					activation);
			// closeBut.addEventListener("click", function() { win.close(); });
			Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(
					ScriptRuntime.name(cx, activation, "closeBut"),
					"addEventListener", cx, activation);
			// lastStoredScriptable holds the this found by the lookup just before; it is read at
			// once, before any other lookup can replace it, so addEventListener runs on closeBut.
			Scriptable closeButThis = ScriptRuntime.lastStoredScriptable(cx);
			// The handler's parent scope is this activation, so it can still find win when
			// clicked, after this function has returned.
			gee_ui_Apropos closeWindow = new gee_ui_Apropos(activation, cx, 3);
			closeWindow.parentFunction = function.parentFunction;
			OptRuntime.call2(addEventListener, closeButThis, "click",
					closeWindow, cx, activation);
			// return win;
			return ScriptRuntime.name(cx, activation, "win");
		} finally {
			// Pops the activation pushed above, whether the build succeeds or throws.
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	/**
	 * Has no activation of its own; win resolves through the parent scope, the builder's
	 * activation, so a click closes the window built with that button. Always returns undefined.
	 */
	private static Object closeWindow(gee_ui_Apropos function, Context cx,
			Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = function.getParentScope();
		// win.close();
		OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope,
				"win"), "close", cx, parentScope);
		return Undefined.instance;
	}

	/**
	 * Entry for id 0. initScript declares the script's top-level names in scope; then an id-1
	 * function with scope as parent is created and called with no arguments.
	 */
	private static Object runScript(
			gee_ui_Apropos function, Context cx, Scriptable scope,
			Scriptable thisObj, Object[] args) {
		ScriptRuntime.initScript(function, thisObj, cx, scope, false);
		// the script body is an anonymous function that is invoked immediately
		gee_ui_Apropos body = new gee_ui_Apropos(scope, cx, 1);
		body.parentFunction = function;
		return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(body, cx),
				ScriptRuntime.lastStoredScriptable(cx), cx, scope);
	}

	/**
	 * The no-argument constructor yields the id-0 script object, which main and exec run.
	 */
	public gee_ui_Apropos() {
		super();
		functionId = 0;
	}

	/**
	 * The id picks which JavaScript function this instance stands for; each branch calls
	 * initScriptFunction to bind scope as parent scope, and any id other than 2 or 3 takes
	 * initMain.
	 */
	public gee_ui_Apropos(Scriptable scope, Context cx, int id) {
		functionId = id;
		switch (id) {
		case 2: {
			initCreateAproposWindow(cx, scope);
			break;
		}
		case 3: {
			initCloseWindow(cx, scope);
			break;
		}
		default: {
			initMain(cx, scope);
			break;
		}
		}
	}

	private final void initMain(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	private final void initCreateAproposWindow(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	private final void initCloseWindow(Context cx, Scriptable scope) {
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
		TiScriptRunner.main(new gee_ui_Apropos(), args);
	}

	@Override
	public final Object call(Context cx, Scriptable scope, Scriptable thisObj,
			Object[] args) {
		Object result;
		// With no top-level call active on cx, doTopCall sets one up and calls back into call,
		// which then reaches the switch; ids outside 1 to 3 run the whole script.
		if (!ScriptRuntime.hasTopCall(cx)) {
			result = ScriptRuntime
					.doTopCall(this, cx, scope, thisObj, args);
		} else {
			switch (functionId) {
			case 1: {
				result = registerUi(this, cx, scope, thisObj,
						args);
				break;
			}
			case 2: {
				result = createAproposWindow(this, cx, scope,
						thisObj, args);
				break;
			}
			case 3: {
				result = closeWindow(this, cx, scope, thisObj,
						args);
				break;
			}
			default: {
				result = runScript(this, cx, scope, thisObj,
						args);
				break;
			}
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
		switch (functionId) {
		default: {
			return "";
		}
		}
	}

	/**
	 * Only the window builder (id 2) declares a parameter, _args.
	 */
	@Override
	public int getParamCount() {
		switch (functionId) {
		case 2:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * Id 2 has _args plus its four locals, matching the five names in getParamOrVarName; other ids
	 * report none.
	 */
	@Override
	public int getParamAndVarCount() {
		switch (functionId) {
		case 2:
			return 5;
		default:
			return 0;
		}
	}

	/**
	 * Index 0 and any index outside 1 to 4 give _args for id 2; ids other than 2 have no names.
	 */
	@Override
	public String getParamOrVarName(int index) {
		switch (functionId) {
		case 2: {
			switch (index) {
			case 1:
				return "closeBut";
			case 2:
				return "win";
			case 3:
				return "container";
			case 4:
				return "text";
			default:
				return "_args";
			}
		}
		default:
			return null;
		}
	}

	/**
	 * Every slot of every id is reported as not const.
	 */
	@Override
	public boolean getParamOrVarConst(int index) {
		switch (functionId) {
		case 2: {
			switch (index) {
			default:
				return false;
			}
		}
		default:
			return false;
		}
	}

	@Override
	public int getLanguageVersion() {
		// 0 is Rhino's default language version.
		return 0;
	}

	/**
	 * Selects the JavaScript function this instance runs: 0 script, 1 body, 2 window builder, 3
	 * close handler.
	 */
	private int functionId;

	/**
	 * Points at the top-level script object; each nested function copies it from the function that
	 * creates it.
	 */
	private gee_ui_Apropos parentFunction;

}
