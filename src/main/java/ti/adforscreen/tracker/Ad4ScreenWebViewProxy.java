/*
 * Titanium view proxy for the Ad4ScreenWebView component: when the framework needs the native
 * view, createView builds an Ad4ScreenWebView that holds this proxy.
 */
package ti.adforscreen.tracker;

import android.app.Activity;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiUIView;

@SuppressWarnings("unused")
public class Ad4ScreenWebViewProxy extends TiViewProxy {
  private static final String LCAT = "Ad4ScreenWebViewProxy";
  private static final boolean DBG = TiConfig.LOGD;

  public Ad4ScreenWebViewProxy(TiContext tiContext) {
    super(tiContext);
  }

  @Override
  public TiUIView createView(Activity activity) {
    Log.d(LCAT, "Hoping to create custom web view");
    // A new view is built on every call, and the activity argument is not used.
    return new Ad4ScreenWebView(this);
  }

}
