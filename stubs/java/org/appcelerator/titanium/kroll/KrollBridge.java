/*
 * Host stand-in for the app framework: the script scope. Ti and Titanium are one object with a property
 * per module and include; require, setTimeout and alert are global functions.
 */
package org.appcelerator.titanium.kroll;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.Log;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class KrollBridge {
	private static final String LCAT = "KrollBridge";
	private final TiContext tiContext;
	private final ScriptableObject scope;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public KrollBridge(TiContext tiContext, List<KrollModule> modules) {
		this.tiContext = tiContext;
		Context cx = context();
		try {
			scope = cx.initStandardObjects();
			Scriptable ti = cx.newObject(scope);
			for (KrollModule module : modules) {
				module.attach(scope);
				ti.put(module.getClass().getSimpleName().replaceFirst("Module$", ""), ti, module);
			}
			ti.put("include", ti, function("include", args -> {
				for (Object path : args) {
					include(Context.toString(path));
				}
				return Undefined.instance;
			}));
			scope.put("Ti", scope, ti);
			scope.put("Titanium", scope, ti);
			scope.put("require", scope, function("require", args -> require(Context.toString(args[0]))));
			// This stub's setTimeout returns undefined and no clearTimeout is defined, while the
			// framework's setTimeout returns a timer id that clearTimeout can cancel.
			scope.put("setTimeout", scope, function("setTimeout", args -> {
				Function fn = (Function) args[0];
				long delay = args.length > 1 ? (long) Context.toNumber(args[1]) : 0;
				handler.postDelayed(() -> callFunction(fn, scope), delay);
				return Undefined.instance;
			}));
			scope.put("alert", scope, function("alert", args -> {
				alert(null, args.length > 0 ? Context.toString(args[0]) : "");
				return Undefined.instance;
			}));
		} finally {
			Context.exit();
		}
	}

	/** Enters the script context on this thread; each call is paired with Context.exit(). */
	public static Context context() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		return cx;
	}

	public Scriptable getScope() {
		return scope;
	}

	public Scriptable newObject() {
		Context cx = context();
		try {
			return cx.newObject(scope);
		} finally {
			Context.exit();
		}
	}

	/** Runs the app's compiled script class; an error no script catches is logged and shown. */
	public void runScript(String className) {
		Context cx = context();
		try {
			((Script) Class.forName(className).getDeclaredConstructor().newInstance()).exec(cx, scope);
		} catch (RhinoException e) {
			reportError(e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No app script " + className, e);
		} finally {
			Context.exit();
		}
	}

	/** Loads a script into the global scope: its compiled class if there is one, else the asset Resources/<path>. */
	public void include(String path) {
		String name = path.replaceFirst("^/", "").replaceFirst("\\.js$", "").replace('/', '_');
		Context cx = context();
		try {
			Script script;
			try {
				String id = tiContext.getTiApp().getAppInfo().getId();
				script = (Script) Class.forName(id + ".js." + name).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				try (Reader reader = new InputStreamReader(
						tiContext.getAndroidContext().getAssets().open("Resources/" + path.replaceFirst("^/", "")),
						StandardCharsets.UTF_8)) {
					script = cx.compileReader(reader, path, 1, null);
				} catch (java.io.IOException notFound) {
					throw ScriptRuntime.constructError("Error", "include: no script " + path);
				}
			}
			script.exec(cx, scope);
		} finally {
			Context.exit();
		}
	}

	private Object require(String id) {
		KrollModuleInfo info = KrollModule.getModuleInfo(id);
		KrollModule module = info == null ? null : tiContext.getTiApp().requireModule(tiContext, info);
		if (module == null) {
			throw ScriptRuntime.constructError("Error", "Requested module not found: " + id);
		}
		module.attach(scope);
		return module;
	}

	/** Calls a script function from Java (an event, a timer, a callback); an error in it is reported. */
	public Object callFunction(Function fn, Scriptable thisObj, Object... args) {
		Context cx = context();
		try {
			return fn.call(cx, scope, thisObj, args);
		} catch (RhinoException e) {
			reportError(e);
			return null;
		} finally {
			Context.exit();
		}
	}

	private void reportError(RhinoException e) {
		Log.e(LCAT, "Uncaught script error: " + e.details() + " " + e.getScriptStackTrace(), e);
		alert("Error", e.details());
	}

	public void alert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(tiContext.getActivity()).setMessage(message)
				.setPositiveButton("OK", null);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.show();
	}

	private interface Body {
		Object run(Object[] args);
	}

	private Function function(final String name, final Body body) {
		BaseFunction fn = new BaseFunction() {
			@Override
			public String getFunctionName() {
				return name;
			}

			@Override
			public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
				return body.run(args);
			}
		};
		ScriptRuntime.setFunctionProtoAndParent(fn, scope);
		return fn;
	}
}
