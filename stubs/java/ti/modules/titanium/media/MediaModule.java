/* Host stand-in for the app framework's Ti.Media module; no script calls it, so it only exists. */
package ti.modules.titanium.media;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class MediaModule extends KrollModule {
	public MediaModule(TiContext tiContext) {
		super(tiContext);
	}
}
