/* Host stand-in for the app framework's Ti.App.Properties: the app's properties, kept in SharedPreferences. */
package ti.modules.titanium.app;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiProperties;

public class PropertiesProxy extends KrollProxy {
	private final TiProperties properties;

	public PropertiesProxy(TiContext tiContext) {
		super(tiContext);
		properties = tiContext.getTiApp().getAppProperties();
	}

	/** The stored number, else the default given (null when none). */
	public Object getDouble(String name, Object def) {
		String value = properties.getString(name, null);
		return value == null ? def : (Object) Double.valueOf(value);
	}

	/** Stores a number; null removes the property. */
	public void setDouble(String name, Object value) {
		if (value == null) {
			properties.removeProperty(name);
		} else {
			properties.setString(name, String.valueOf(KrollProxy.toJava(value, double.class)));
		}
	}

	public Object getString(String name, Object def) {
		String value = properties.getString(name, null);
		return value == null ? def : value;
	}

	public void setString(String name, String value) {
		if (value == null) {
			properties.removeProperty(name);
		} else {
			properties.setString(name, value);
		}
	}
}
