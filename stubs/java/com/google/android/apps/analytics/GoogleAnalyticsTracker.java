/*
 * Service stand-in for Google's old analytics tracker (the real one sends to Google): it records what
 * it is handed, in order, and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final List<String> recorded = new ArrayList<>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/** What the tracker was handed so far, one line a call. */
	public List<String> getRecorded() {
		return recorded;
	}

	private void record(String line) {
		recorded.add(line);
		Log.i(TAG, line);
	}

	/**
	 * The real tracker sends queued hits automatically every dispatchInterval seconds after this
	 * call; this stub only records the call.
	 */
	public void start(String account, int dispatchInterval, Context context) {
		record("start " + account + " every " + dispatchInterval + " s");
	}

	public void start(String account, Context context) {
		record("start " + account);
	}

	public void setCustomVar(int index, String name, String value, int scope) {
		record("customVar " + index + " " + name + "=" + value + " scope " + scope);
	}

	public void trackEvent(String category, String action, String label, int value) {
		record("event " + category + "/" + action + "/" + label + "=" + value);
	}

	public void trackPageView(String page) {
		record("pageView " + page);
	}

	public void dispatch() {
		record("dispatch");
	}

	public void stop() {
		record("stop");
	}
}
