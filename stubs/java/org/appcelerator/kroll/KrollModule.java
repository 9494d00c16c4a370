/* Host stand-in for the app framework: a module, the proxy a script reaches as Ti.<Name> or through require. */
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.titanium.TiContext;

public class KrollModule extends KrollProxy {
	private static final Map<String, KrollModuleInfo> MODULE_INFOS = new HashMap<>();

	public KrollModule(TiContext tiContext) {
		super(tiContext);
	}

	public static void addModuleInfo(KrollModuleInfo info) {
		MODULE_INFOS.put(info.getId(), info);
	}

	public static KrollModuleInfo getModuleInfo(String id) {
		return MODULE_INFOS.get(id);
	}

	/** The id require() asks for: the binding's, else the module's package. */
	public String getId() {
		KrollProxyBindingGen binding = bindingGen();
		return binding != null ? binding.getId() : getClass().getPackage().getName();
	}

	public void onDestroy(Activity activity) {
	}
}
