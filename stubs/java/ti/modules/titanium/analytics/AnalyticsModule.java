/* Host stand-in for the app framework's Ti.Analytics module; no script calls it, so it only exists. */
package ti.modules.titanium.analytics;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AnalyticsModule extends KrollModule {
	public AnalyticsModule(TiContext tiContext) {
		super(tiContext);
	}
}
