/* Host stand-in for the app framework: the base of the generated script bindings of a proxy. */
package org.appcelerator.kroll;

import java.util.HashMap;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public abstract class KrollProxyBindingGen {
	protected HashMap<String, Object> bindings = new HashMap<>();

	/** The binding of that name, or null when the proxy's own Java members answer for it. */
	public Object getBinding(String binding) {
		return bindings.get(binding);
	}

	public abstract void bindContextSpecific(KrollBridge krollBridge, KrollProxy proxy);

	public abstract Class<? extends KrollProxy> getProxyClass();

	public abstract boolean isModule();

	public abstract String getAPIName();

	public abstract String getShortAPIName();

	public abstract String getId();

	public abstract KrollModule newInstance(TiContext context);
}
