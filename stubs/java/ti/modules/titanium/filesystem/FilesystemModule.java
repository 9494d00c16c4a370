/* Host stand-in for the app framework's Ti.Filesystem module; no script calls it, so it only exists. */
package ti.modules.titanium.filesystem;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class FilesystemModule extends KrollModule {
	public FilesystemModule(TiContext tiContext) {
		super(tiContext);
	}
}
