/* Host stand-in for the app framework: a named native method a binding hands to scripts. */
package org.appcelerator.kroll;

public abstract class KrollMethod {
	protected final String name;

	public KrollMethod(String name) {
		this.name = name;
	}

	public abstract Object invoke(KrollInvocation invocation, Object[] args) throws Exception;
}
