/* Host stand-in for the app framework: the app's compiled stylesheet (the app's holds no rules). */
package org.appcelerator.titanium;

public class TiStylesheet {
}
