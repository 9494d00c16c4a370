/* Host stand-in for the app framework: what a module says of itself. */
package org.appcelerator.kroll;

public class KrollModuleInfo {
	private final String name, id;

	public KrollModuleInfo(String name, String id, String guid, String version, String description,
			String author, String license, String copyright) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
