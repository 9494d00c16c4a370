/* Host stand-in for the app framework's Ti.Network: connectivity and HTTP clients. */
package ti.modules.titanium.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class NetworkModule extends KrollModule {
	public NetworkModule(TiContext tiContext) {
		super(tiContext);
	}

	/** Whether the connectivity manager has a connected network. */
	public boolean getOnline() {
		ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public HTTPClientProxy createHTTPClient(Object dict) {
		HTTPClientProxy client = new HTTPClientProxy(tiContext);
		client.applyProperties(dict);
		return client;
	}
}
