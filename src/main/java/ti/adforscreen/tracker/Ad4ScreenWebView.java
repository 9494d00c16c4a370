/*
 * Shows a page inside the app by wrapping an Android WebView as a Titanium view. A change to the
 * proxy's url property loads that address, and every other property goes to TiUIView.
 */
package ti.adforscreen.tracker;

import android.webkit.WebView;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiUIView;

/**
 * The native view of Ad4ScreenWebViewProxy: a web view with scripts on that loads the proxy's url,
 * MyWebViewClient deciding which links leave it.
 */
public class Ad4ScreenWebView extends TiUIView {
  private static final String LCAT = "Ad4ScreenWebView";
  private static final boolean DBG = TiConfig.LOGD;

  public Ad4ScreenWebView(TiViewProxy proxy) {
    super(proxy);
    WebView webView = new WebView(proxy.getActivity());
    // Scripts are switched on before any page loads, so even the first page set through url runs
    // its JavaScript.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new MyWebViewClient(proxy));
    // The view handed to setNativeView must be this WebView, because propertyChanged casts
    // nativeView back to WebView.
    setNativeView(webView);
  }

  @Override
  public void propertyChanged(String key, Object value) {
    // A null url loads nothing and is passed to TiUIView like any other property.
    if (key.equals("url") && value != null) {
      Log.d(LCAT, "loading " + value);
      ((WebView) nativeView).loadUrl(value.toString());
    } else {
      super.propertyChanged(key, value);
    }
  }
}
