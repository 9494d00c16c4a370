/*
 * Wraps one shared GoogleAnalyticsTracker behind package-level methods that forward each call and
 * log it. getInstance builds the single wrapper, and its constructor fetches the analytics
 * instance into the static Gtracker; every method assumes that has happened. start must come
 * before trackEvent, dispatch and stop, which is the order Ad4ScreenConnect uses.
 */
package com.ad4screen;

import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * This class implements Ad4screen Tracker based on Google GoogleAnalyticsTracker.
 * 
 */
public class Ad4ScreenTracker
{
 //*****************************Ad4Screen Trackers instance ************************************//
	
	static int GoogleTrackerDispatchInterval = 20;
	static final String TAG_Ad4SCREEN_TRACKER = "AD4SCREEN_TRACKER_TAG";
	
	public Ad4ScreenTracker(){
	
		// Assigns the static field, so constructing the class directly also replaces the tracker
		// that every instance uses.
		Gtracker = GoogleAnalyticsTracker.getInstance();	
	}
	
// Ad4screenTracker inner instance 
	private static Ad4ScreenTracker Ad4STracker = null;
	private static GoogleAnalyticsTracker Gtracker; 
		
	public static Ad4ScreenTracker getInstance(){
		
		if(Ad4STracker == null)
			Ad4STracker = new Ad4ScreenTracker(); 
		return Ad4STracker;	}

	
	 void setCustomVar(int index, String name, String value, int scope){	 
	
		Gtracker.setCustomVar(index, name, value, scope);
		Log.i(TAG_Ad4SCREEN_TRACKER, " Tracking Custom Var ");
	}
	
	 
	/**
	 * Passes an explicit dispatch interval to the analytics start call; the two-argument overload
	 * leaves the interval to the library.
	 */
	void start(String Account,int Dispatch_Interval, Context ctx){
	
		Gtracker.start(Account, Dispatch_Interval, ctx);
		Log.i(TAG_Ad4SCREEN_TRACKER, " Tracking Start , INTERVAL : "+Dispatch_Interval);
	}
	
	 void start(String Account, Context ctx){
	
		Gtracker.start(Account, ctx);
		Log.i(TAG_Ad4SCREEN_TRACKER, "Tracking start...");
	}
	
	
	void trackEvent(String Category, String Action, String Lablel, int Value){
	
		Gtracker.trackEvent(Category, Action, Lablel, Value);
		Log.i(TAG_Ad4SCREEN_TRACKER, "Tracking Event ...");
	}
	
	
	void trackPageView(String Page){
	
		Gtracker.trackPageView(Page);
		Log.i(TAG_Ad4SCREEN_TRACKER, "Tracking Page View " +Page );
	}
	
	
	void dispatch(){	
	
		Gtracker.dispatch();
		Log.i(TAG_Ad4SCREEN_TRACKER, "Tracker Dispatch ...");
	}
	
	
	void stop(){
	
		 Gtracker.stop();
		Log.i(TAG_Ad4SCREEN_TRACKER, "Stop tracking ...");
	}
	
	
}
