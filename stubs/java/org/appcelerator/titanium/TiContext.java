/* Host stand-in for the app framework: what a module or proxy knows of the running app. */
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Service;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.Scriptable;

public class TiContext {
	public interface OnLifecycleEvent {
		void onDestroy(Activity activity);
	}

	public interface OnServiceLifecycleEvent {
		void onDestroy(Service service);
	}

	private final Activity activity;
	private final TiApplication tiApp;
	private KrollBridge bridge;
	private final List<OnLifecycleEvent> lifecycleListeners = new ArrayList<>();

	public TiContext(Activity activity, TiApplication tiApp) {
		this.activity = activity;
		this.tiApp = tiApp;
	}

	public Activity getActivity() {
		return activity;
	}

	public android.content.Context getAndroidContext() {
		return activity;
	}

	public TiApplication getTiApp() {
		return tiApp;
	}

	public KrollBridge getBridge() {
		return bridge;
	}

	void setBridge(KrollBridge bridge) {
		this.bridge = bridge;
	}

	public Scriptable getScope() {
		return bridge == null ? null : bridge.getScope();
	}

	public void addOnLifecycleEventListener(OnLifecycleEvent listener) {
		lifecycleListeners.add(listener);
	}

	void fireOnDestroy(Activity destroyed) {
		for (OnLifecycleEvent listener : new ArrayList<>(lifecycleListeners)) {
			listener.onDestroy(destroyed);
		}
	}
}
