/* Host stand-in for the app framework: the Android application that holds the app info and modules. */
package org.appcelerator.titanium;

import android.app.Application;

import java.util.ArrayList;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.util.Log;

public abstract class TiApplication extends Application {
	private static final String LCAT = "TiApplication";
	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	protected ArrayList<KrollModule> modules = new ArrayList<>();
	private TiProperties systemProperties;
	private TiProperties appProperties;

	@Override
	public void onCreate() {
		super.onCreate();
		systemProperties = new TiProperties(this, "titanium.system");
		appProperties = new TiProperties(this, "titanium");
	}

	public TiProperties getSystemProperties() {
		return systemProperties;
	}

	public TiProperties getAppProperties() {
		return appProperties;
	}

	public ITiAppInfo getAppInfo() {
		return appInfo;
	}

	public ArrayList<KrollModule> getModules() {
		return modules;
	}

	protected void postAppInfo() {
		Log.i(LCAT, "App " + appInfo.getName() + " " + appInfo.getVersion() + " (" + appInfo.getId() + ")");
	}

	protected void postOnCreate() {
		Log.d(LCAT, "Stylesheet " + stylesheet.getClass().getName());
	}

	protected abstract void bootModules(TiContext tiContext);

	/** Boots the modules for a root activity, with its context. */
	void boot(TiContext tiContext) {
		modules.clear();
		bootModules(tiContext);
	}

	/** A booted module with that id, else null. */
	public KrollModule requireModule(TiContext tiContext, KrollModuleInfo moduleInfo) {
		for (KrollModule module : modules) {
			if (module.getId().equals(moduleInfo.getId())) {
				return module;
			}
		}
		return null;
	}
}
