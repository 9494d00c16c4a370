/* Host stand-in for the app framework: the base of a module's generated bindings. */
package org.appcelerator.kroll;

public abstract class KrollModuleBindingGen extends KrollProxyBindingGen {
}
