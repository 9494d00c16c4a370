/* Host stand-in for the app framework's Ti.Platform: the device's name, locale, screen size and URL opening. */
package ti.modules.titanium.platform;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class PlatformModule extends KrollModule {
	public PlatformModule(TiContext tiContext) {
		super(tiContext);
	}

	public String getOsname() {
		return "android";
	}

	public String getName() {
		return "android";
	}

	public String getLocale() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Only platformWidth and platformHeight are set, whereas the framework's displayCaps also
	 * carries density and dpi values.
	 */
	public KrollProxy getDisplayCaps() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		KrollProxy caps = new KrollProxy(tiContext);
		caps.put("platformWidth", caps, metrics.widthPixels);
		caps.put("platformHeight", caps, metrics.heightPixels);
		return caps;
	}

	public boolean openURL(String url) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
