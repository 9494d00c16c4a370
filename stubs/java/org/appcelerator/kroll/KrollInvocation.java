/* Host stand-in for the app framework: one call from a script into a proxy. */
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.titanium.TiContext;

public class KrollInvocation {
	private final KrollProxy proxy;
	private final List<KrollArgument> arguments = new ArrayList<>();

	public KrollInvocation(KrollProxy proxy) {
		this.proxy = proxy;
	}

	public KrollProxy getProxy() {
		return proxy;
	}

	public TiContext getTiContext() {
		return proxy.getTiContext();
	}

	public void addArgument(KrollArgument argument) {
		arguments.add(argument);
	}
}
