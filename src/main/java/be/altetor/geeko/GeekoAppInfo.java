/*
 * Supplies fixed application metadata to the Titanium runtime, where every getter returns a
 * constant. The constructor also writes two runtime settings into the application's system
 * properties, so building an instance has side effects.
 */
package be.altetor.geeko;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

public final class GeekoAppInfo implements ITiAppInfo {

	private static final String LCAT = "AppInfo";
	
	/**
	 * Each construction overwrites these two keys in the app's system properties, replacing any
	 * earlier values for them.
	 */
	public GeekoAppInfo(TiApplication app) {
		TiProperties appProperties = app.getSystemProperties();
		appProperties.setInt("ti.android.threadstacksize", 32768);
		appProperties.setString("ti.deploytype", "production");
	}

	@Override
	public String getId() {
		return "be.altetor.geeko";
	}

	@Override
	public String getName() {
		return "Geeko";
	}

	@Override
	public String getVersion() {
		return "1.0.1";
	}

	@Override
	public String getPublisher() {
		return "Example Media";
	}

	@Override
	public String getUrl() {
		return "http://www.publisher.example";
	}

	@Override
	public String getCopyright() {
		return "2011 by Example Media";
	}

	@Override
	public String getDescription() {
		return "l'application mobile du blog hitech de publisher.example";
	}

	@Override
	public String getIcon() {
		return "geeko.png";
	}

	@Override
	public boolean isAnalyticsEnabled() {
		return false;
	}

	@Override
	public String getGUID() {
		return "YOUR_APP_GUID";
	}

	@Override
	public boolean isFullscreen() {
		return false;
	}

	@Override
	public boolean isNavBarHidden() {
		return false;
	}
}
