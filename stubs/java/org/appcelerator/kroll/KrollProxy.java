/*
 * Host stand-in for the app framework's script proxy (not the framework's own code): a script object
 * whose names resolve to its own properties, then its <Class>BindingGen, then its public Java methods
 * and getters.
 */
package org.appcelerator.kroll;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.Log;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class KrollProxy extends ScriptableObject {
	public static final Object UNDEFINED = Undefined.instance;
	private static final String LCAT = "KrollProxy";
	private static final Map<Class<?>, KrollProxyBindingGen> BINDINGS = new HashMap<>();
	private static final Set<String> HIDDEN = new HashSet<>();
	static {
		for (Method m : ScriptableObject.class.getMethods()) {
			HIDDEN.add(m.getName());
		}
	}

	protected TiContext tiContext;
	private final Map<String, List<Function>> listeners = new HashMap<>();

	public KrollProxy(TiContext tiContext) {
		this.tiContext = tiContext;
		if (tiContext != null && tiContext.getScope() != null) {
			attach(tiContext.getScope());
		}
	}

	/** Gives the proxy the script scope, so that Object's members (toString...) work on it. */
	public void attach(Scriptable scope) {
		setParentScope(scope);
		setPrototype(ScriptableObject.getObjectPrototype(scope));
	}

	@Override
	public String getClassName() {
		return getClass().getSimpleName();
	}

	public TiContext getTiContext() {
		return tiContext;
	}

	public android.content.Context getContext() {
		return tiContext.getAndroidContext();
	}

	/** Copies each property of a creation dictionary onto the proxy. */
	public void applyProperties(Object dict) {
		if (dict instanceof Scriptable) {
			Scriptable s = (Scriptable) dict;
			for (Object id : s.getIds()) {
				String key = String.valueOf(id);
				put(key, this, ScriptableObject.getProperty(s, key));
			}
		}
	}

	/** The value a script set under this name, or null. */
	public Object getProperty(String name) {
		Object v = super.get(name, this);
		return v == NOT_FOUND || v == Undefined.instance ? null : v;
	}

	@Override
	public Object get(String name, Scriptable start) {
		Object value = super.get(name, start);
		if (value != NOT_FOUND) {
			return value;
		}
		Object binding = binding(name);
		if (binding instanceof KrollDynamicProperty) {
			return toJS(((KrollDynamicProperty) binding).dynamicGet(new KrollInvocation(this)));
		}
		if (binding instanceof KrollMethod || !methods(name).isEmpty()) {
			return new Call(this, name, binding instanceof KrollMethod ? (KrollMethod) binding : null);
		}
		for (String getter : name.isEmpty() ? new String[0] : new String[] { "get", "is" }) {
			List<Method> found = methods(getter + Character.toUpperCase(name.charAt(0)) + name.substring(1));
			for (Method m : found) {
				if (m.getParameterCount() == 0) {
					return invoke(m, new Object[0]);
				}
			}
		}
		return NOT_FOUND;
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		Object binding = binding(name);
		if (binding instanceof KrollDynamicProperty) {
			((KrollDynamicProperty) binding).dynamicSet(new KrollInvocation(this), value);
			return;
		}
		super.put(name, start, value);
		propertyChanged(name, value);
	}

	/** Called after a script or the framework sets a property. */
	protected void propertyChanged(String name, Object value) {
	}

	/** The proxy class's generated binding, or null. */
	protected KrollProxyBindingGen bindingGen() {
		synchronized (BINDINGS) {
			if (!BINDINGS.containsKey(getClass())) {
				KrollProxyBindingGen found = null;
				try {
					Class<?> c = Class.forName(getClass().getName() + "BindingGen");
					if (!Modifier.isAbstract(c.getModifiers())) {
						found = (KrollProxyBindingGen) c.getDeclaredConstructor().newInstance();
					}
				} catch (ReflectiveOperationException e) {
					// no binding: names resolve to Java methods
				}
				BINDINGS.put(getClass(), found);
			}
			return BINDINGS.get(getClass());
		}
	}

	private Object binding(String name) {
		KrollProxyBindingGen gen = bindingGen();
		return gen == null ? null : gen.getBinding(name);
	}

	private List<Method> methods(String name) {
		List<Method> found = new ArrayList<>();
		if (!HIDDEN.contains(name)) {
			for (Method m : getClass().getMethods()) {
				if (m.getName().equals(name) && !Modifier.isStatic(m.getModifiers())) {
					found.add(m);
				}
			}
		}
		return found;
	}

	private Object invoke(Method m, Object[] args) {
		Class<?>[] types = m.getParameterTypes();
		Object[] javaArgs = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			if (m.isVarArgs() && i == types.length - 1) {
				Object[] rest = new Object[Math.max(0, args.length - i)];
				for (int j = 0; j < rest.length; j++) {
					rest[j] = toJava(args[i + j], Object.class);
				}
				javaArgs[i] = rest;
			} else {
				javaArgs[i] = toJava(i < args.length ? args[i] : null, types[i]);
			}
		}
		try {
			Object result = m.invoke(this, javaArgs);
			return m.getReturnType() == void.class ? Undefined.instance : toJS(result);
		} catch (InvocationTargetException e) {
			throw scriptError(e.getCause());
		} catch (IllegalAccessException e) {
			throw scriptError(e);
		}
	}

	public static RuntimeException scriptError(Throwable t) {
		if (t instanceof RhinoException) {
			return (RhinoException) t;
		}
		Log.e(LCAT, "Java error reaching the script: " + t, t);
		return ScriptRuntime.constructError("Error", t.getMessage() != null ? t.getMessage() : t.toString());
	}

	public static Object toJava(Object v, Class<?> type) {
		if (v == Undefined.instance) {
			v = null;
		}
		if (v == null) {
			if (type == boolean.class) {
				return Boolean.FALSE;
			}
			return type == int.class ? (Object) 0 : type == double.class ? (Object) 0d : null;
		}
		if (v instanceof CharSequence) {
			v = v.toString();
		}
		if (type.isInstance(v)) {
			return v;
		}
		if (type == String.class) {
			return Context.toString(v);
		}
		if (type == int.class || type == Integer.class) {
			return (int) Context.toNumber(v);
		}
		if (type == double.class || type == Double.class) {
			return Context.toNumber(v);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Context.toBoolean(v);
		}
		return Context.jsToJava(v, type);
	}

	public Object toJS(Object v) {
		if (v == null || v instanceof Scriptable || v instanceof String || v instanceof Number
				|| v instanceof Boolean || v == Undefined.instance) {
			return v;
		}
		return Context.javaToJS(v, tiContext.getScope());
	}

	public void addEventListener(String name, Function listener) {
		listeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
	}

	public boolean hasListeners(String name) {
		List<Function> list = listeners.get(name);
		return list != null && !list.isEmpty();
	}

	/** Calls each listener of the event with an object carrying data's properties, type and source (this unless data gives one). */
	public boolean fireEvent(String name, Object data) {
		List<Function> list = listeners.get(name);
		if (list == null || list.isEmpty()) {
			return false;
		}
		Scriptable event = tiContext.getBridge().newObject();
		if (data instanceof Scriptable) {
			for (Object id : ((Scriptable) data).getIds()) {
				event.put(String.valueOf(id), event, ScriptableObject.getProperty((Scriptable) data, String.valueOf(id)));
			}
		}
		event.put("type", event, name);
		if (!event.has("source", event)) {
			event.put("source", event, this);
		}
		for (Function f : new ArrayList<>(list)) {
			tiContext.getBridge().callFunction(f, this, event);
		}
		return true;
	}

	/** A script function for a binding's KrollMethod or for the proxy's Java methods of one name. */
	private static final class Call extends BaseFunction {
		private final KrollProxy proxy;
		private final String name;
		private final KrollMethod method;

		Call(KrollProxy proxy, String name, KrollMethod method) {
			this.proxy = proxy;
			this.name = name;
			this.method = method;
		}

		@Override
		public String getFunctionName() {
			return name;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			if (method != null) {
				try {
					return proxy.toJS(method.invoke(new KrollInvocation(proxy), args));
				} catch (Exception e) {
					throw scriptError(e);
				}
			}
			List<Method> candidates = proxy.methods(name);
			Method chosen = candidates.get(0);
			for (Method m : candidates) {
				if (m.getParameterCount() == args.length) {
					chosen = m;
					break;
				}
				if (m.isVarArgs() || m.getParameterCount() > chosen.getParameterCount()) {
					chosen = m;
				}
			}
			return proxy.invoke(chosen, args);
		}
	}
}
