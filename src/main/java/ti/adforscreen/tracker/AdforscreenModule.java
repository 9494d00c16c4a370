/*
 * Titanium module that, when a script calls startTracking, obtains the Ad4Screen client for the
 * application context, and finalizes that client when the hosting activity is destroyed. The
 * example method and the example property only log and return fixed text.
 */
package ti.adforscreen.tracker;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.ad4screen.Ad4ScreenConnect;
import com.ad4screen.Ad4ScreenTracker;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;

/**
 * Titanium module that starts Ad4Screen tracking for the application.
 */
@SuppressWarnings("unused")
public class AdforscreenModule extends KrollModule implements
		TiContext.OnLifecycleEvent, TiContext.OnServiceLifecycleEvent {

	// Standard Debugging variables
	private static final String LCAT = "AdforscreenModule";
	private static final boolean DBG = TiConfig.LOGD;
	protected Context thisContext;
	protected Ad4ScreenTracker tracker;
	protected Ad4ScreenConnect connect;

	public AdforscreenModule(TiContext tiContext) {
		super(tiContext);
		// Registering as a lifecycle listener is what makes onDestroy(Activity) below get called.
		tiContext.addOnLifecycleEventListener(this);

		// The application context is stored instead of the activity, so the module's reference is
		// not tied to any one activity.
		thisContext = tiContext.getAndroidContext().getApplicationContext();

	}

	// Methods

	public String example() {
		Log.d(LCAT, "example called");
		return "hello world";
	}

	public void startTracking() {
		Log.d(LCAT, "In start tracking");
		Log.d(LCAT, "trying to get info from context "
				+ thisContext.getApplicationContext().getPackageName());
		try {
			// connect stays null until this succeeds, and onDestroy skips finalizing while it is
			// null. Only Error is caught here; an Exception from the factory propagates to the
			// script through the startTracking binding.
			connect = Ad4ScreenConnect.getAd4screenClientInstance(thisContext);

		} catch (Error e) {
			Log.d(LCAT,
					"problem instanciating Ad4Screen Tracker : "
							+ e.getMessage());
		}
	}

	// Properties
	public String getExampleProp() {
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	public void setExampleProp(String value) {
		Log.d(LCAT, "set example property: " + value);
	}

	// Event Handlers
	public void onCreate(Bundle savedInstance) {
		Log.d(LCAT, "onCreate activity... or not??");
	}

	@Override
	public void onDestroy(Activity activity) {
		// The shared Ad4Screen client, if tracking started it, is finalized before the module's own teardown.
		if (connect != null)
			connect.finalize();
		super.onDestroy(activity);
	}

	/**
	 * Service teardown does nothing, so the client is finalized only when an activity is
	 * destroyed.
	 */
	@Override
	public void onDestroy(Service service) {
	}

}
