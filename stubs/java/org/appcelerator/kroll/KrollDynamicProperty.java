/* Host stand-in for the app framework: a property a binding reads and writes through Java. */
package org.appcelerator.kroll;

public abstract class KrollDynamicProperty {
	protected final String name;
	protected final boolean get, set, retain;
	protected KrollConverter javascriptConverter, nativeConverter;

	public KrollDynamicProperty(String name, boolean get, boolean set, boolean retain) {
		this.name = name;
		this.get = get;
		this.set = set;
		this.retain = retain;
	}

	public abstract Object dynamicGet(KrollInvocation invocation);

	public abstract void dynamicSet(KrollInvocation invocation, Object value);

	public void setJavascriptConverter(KrollConverter converter) {
		javascriptConverter = converter;
	}

	public void setNativeConverter(KrollConverter converter) {
		nativeConverter = converter;
	}
}
