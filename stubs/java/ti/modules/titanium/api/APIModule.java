/* Host stand-in for the app framework's Ti.API: script logging to Android's log. */
package ti.modules.titanium.api;

import android.util.Log;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class APIModule extends KrollModule {
	private static final String LCAT = "TiAPI";

	public APIModule(TiContext tiContext) {
		super(tiContext);
	}

	public void debug(String message) {
		Log.d(LCAT, String.valueOf(message));
	}

	public void info(String message) {
		Log.i(LCAT, String.valueOf(message));
	}

	public void error(String message) {
		Log.e(LCAT, String.valueOf(message));
	}
}
