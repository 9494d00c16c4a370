/* Host stand-in for the app framework: build-time logging switches. */
package org.appcelerator.titanium.util;

public class TiConfig {
	public static final boolean LOGD = true;
}
