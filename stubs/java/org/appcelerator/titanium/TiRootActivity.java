/*
 * Host stand-in for the app framework: the activity that boots the modules with its context and runs the
 * app script.
 * Opened windows are stacked in its content view, the newest on top.
 */
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.appcelerator.titanium.kroll.KrollBridge;

public class TiRootActivity extends Activity {
	private TiContext tiContext;
	private FrameLayout windows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		windows = new FrameLayout(this);
		setContentView(windows);
		TiApplication app = (TiApplication) getApplication();
		tiContext = new TiContext(this, app);
		app.boot(tiContext);
		KrollBridge bridge = new KrollBridge(tiContext, app.getModules());
		tiContext.setBridge(bridge);
		bridge.runScript(app.getAppInfo().getId() + ".js.app");
	}

	public void addWindow(View window) {
		windows.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void removeWindow(View window) {
		windows.removeView(window);
	}

	@Override
	protected void onDestroy() {
		tiContext.fireOnDestroy(this);
		super.onDestroy();
	}
}
