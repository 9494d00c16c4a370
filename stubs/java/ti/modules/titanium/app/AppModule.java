/* Host stand-in for the app framework's Ti.App: app-wide events (from KrollProxy) and Properties. */
package ti.modules.titanium.app;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AppModule extends KrollModule {
	private PropertiesProxy properties;

	public AppModule(TiContext tiContext) {
		super(tiContext);
	}

	public PropertiesProxy getProperties() {
		if (properties == null) {
			properties = new PropertiesProxy(tiContext);
		}
		return properties;
	}
}
