/* Host stand-in for the app framework: the base of a view proxy's generated bindings. */
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.KrollProxyBindingGen;

public abstract class TiViewProxyBindingGen extends KrollProxyBindingGen {
}
