/* Host stand-in for the app framework's Ti.Android module; no script calls it, so it only exists. */
package ti.modules.titanium.android;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AndroidModule extends KrollModule {
	public AndroidModule(TiContext tiContext) {
		super(tiContext);
	}
}
