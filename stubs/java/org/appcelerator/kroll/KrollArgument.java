/* Host stand-in for the app framework: a named argument recorded on an invocation. */
package org.appcelerator.kroll;

public class KrollArgument {
	private final String name;
	private boolean optional;
	private Object value;

	public KrollArgument(String name) {
		this.name = name;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
