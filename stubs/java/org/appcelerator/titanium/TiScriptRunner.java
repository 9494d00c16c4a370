/* Host stand-in for the app framework: runs one compiled script on its own, in a fresh scope. */
package org.appcelerator.titanium;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;

public class TiScriptRunner {
	public static void main(Script script, String[] args) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			script.exec(cx, cx.initStandardObjects());
		} finally {
			Context.exit();
		}
	}
}
