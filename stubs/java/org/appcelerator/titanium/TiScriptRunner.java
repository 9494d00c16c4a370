/* Host stand-in for the app framework: runs one compiled script on its own, in a fresh scope. */
package org.appcelerator.titanium;

import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;

public class TiScriptRunner {
	public static void main(Script script, String[] args) {
		Context cx = KrollBridge.context();
		try {
			script.exec(cx, cx.initStandardObjects());
		} finally {
			Context.exit();
		}
	}
}
