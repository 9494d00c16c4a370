/* Host stand-in for the app framework's Ti.JSON module; no script calls it, so it only exists. */
package ti.modules.titanium.json;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class JSONModule extends KrollModule {
	public JSONModule(TiContext tiContext) {
		super(tiContext);
	}
}
