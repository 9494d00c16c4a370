/* Host stand-in for the app framework: named properties kept in SharedPreferences. */
package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;

public class TiProperties {
	private final SharedPreferences preferences;

	public TiProperties(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void removeProperty(String key) {
		preferences.edit().remove(key).commit();
	}
}
