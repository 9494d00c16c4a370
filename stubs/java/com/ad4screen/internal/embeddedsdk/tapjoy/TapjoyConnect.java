/*
 * Service stand-in for the Tapjoy SDK the tracking SDK embeds (the real one talks to Tapjoy's service):
 * it keeps the application id and device id it is connected with, and sends nothing.
 */
package com.ad4screen.internal.embeddedsdk.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	private final String appId;
	private final String udid;

	private TapjoyConnect(String appId, String udid) {
		this.appId = appId;
		this.udid = udid;
		TapjoyLog.i("TapjoyConnect", "connect app_id=" + appId + " udid=" + udid);
	}

	public static TapjoyConnect getTapjoyConnectInstance(Context context, String appId, String udid) {
		instance = new TapjoyConnect(appId, udid);
		return instance;
	}

	/** The last connection made, or null. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public String getAppId() {
		return appId;
	}

	public String getUdid() {
		return udid;
	}
}
