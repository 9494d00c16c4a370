/*
 * Wires the Titanium application together at startup by installing the metadata and stylesheet
 * objects, booting the built-in modules and recording info for one external tracker module. When
 * the base lookup cannot resolve a module, requireModule builds that tracker on demand.
 */
package be.altetor.geeko;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;

import ti.adforscreen.tracker.AdforscreenModule;
import ti.modules.titanium.analytics.AnalyticsModule;
import ti.modules.titanium.android.AndroidModule;
import ti.modules.titanium.api.APIModule;
import ti.modules.titanium.app.AppModule;
import ti.modules.titanium.database.DatabaseModule;
import ti.modules.titanium.facebook.FacebookModule;
import ti.modules.titanium.filesystem.FilesystemModule;
import ti.modules.titanium.json.JSONModule;
import ti.modules.titanium.locale.LocaleModule;
import ti.modules.titanium.media.MediaModule;
import ti.modules.titanium.network.NetworkModule;
import ti.modules.titanium.platform.PlatformModule;
import ti.modules.titanium.ui.UIModule;
import ti.modules.titanium.xml.XMLModule;

public final class GeekoApplication extends TiApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// appInfo is set just before postAppInfo and the stylesheet just before postOnCreate, so
		// keep this order when adding steps.
		appInfo = new GeekoAppInfo(this);
		postAppInfo();
		stylesheet = new ApplicationStylesheet();
		postOnCreate();
	}

	@Override
	protected void bootModules(TiContext tiContext) {
		// Modules are appended to the inherited list in this order, all sharing the same
		// tiContext.
		modules.add(new LocaleModule(tiContext));
		modules.add(new AppModule(tiContext)); 
		modules.add(new AnalyticsModule(tiContext));
		modules.add(new APIModule(tiContext)); 
		modules.add(new XMLModule(tiContext)); 
		modules.add(new NetworkModule(tiContext)); 
		modules.add(new MediaModule(tiContext));
		modules.add(new PlatformModule(tiContext));
		modules.add(new JSONModule(tiContext));
		modules.add(new AndroidModule(tiContext)); 
		modules.add(new FacebookModule(tiContext)); 
		modules.add(new DatabaseModule(tiContext)); 
		modules.add(new UIModule(tiContext)); 
		modules.add(new FilesystemModule(tiContext)); 

		// Only registers descriptive info for the tracker module, and no instance is created here.
		KrollModule.addModuleInfo(new KrollModuleInfo("adforscreen", "ti.adforscreen.tracker", "bee9013d-af48-4dfc-a0ec-b5b546b82b3c", "0.2", "My module", "Your Name", "Specify your license", "Copyright (c) 2011 by Your Company"));

	}

	@Override
	public KrollModule requireModule(TiContext tiContext, KrollModuleInfo moduleInfo) {
		KrollModule m = super.requireModule(tiContext, moduleInfo);
		// A null base result with the tracker's id yields a new instance that is also appended to
		// modules, while any other unresolved id still returns null.
		if (m == null) {
			// In case this is one of our external modules, attempt to construct it
			KrollModule module = null;
			String id = moduleInfo.getId();
			if ("ti.adforscreen.tracker".equals(id)) {
				module = new AdforscreenModule(tiContext);
			} 
			if (module != null) {
				modules.add(module);
				return module;
			}
		}
		return m;
	}
}
