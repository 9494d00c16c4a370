/* Host stand-in for the app framework's Ti.Locale module; no script calls it, so it only exists. */
package ti.modules.titanium.locale;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class LocaleModule extends KrollModule {
	public LocaleModule(TiContext tiContext) {
		super(tiContext);
	}
}
