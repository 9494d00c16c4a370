/* Service stand-in for the embedded Tapjoy SDK's logger: logs to Android's log when enabled. */
package com.ad4screen.internal.embeddedsdk.tapjoy;

import android.util.Log;

public class TapjoyLog {
	private static boolean enabled;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}
}
