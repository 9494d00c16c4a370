/*
 * WebViewClient that hands market: links to Android as a view intent, started through the proxy's
 * context, instead of loading them in the web view.
 */
package ti.adforscreen.tracker;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;

public class MyWebViewClient extends WebViewClient {
  private static final String LCAT = "ExampleProxy";
  private static final boolean DBG = TiConfig.LOGD;
  private TiViewProxy proxy;

  public MyWebViewClient(TiViewProxy aProxy) {
    this.proxy = aProxy;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean overrideFlag = false;
    Log.d(LCAT, "In should Override url with this url " + url);

    // The prefix match is case-sensitive; every other URL returns false and loads in the WebView
    // as usual.
    if (url.startsWith("market:")) {
      try {
        Log.d(LCAT, "Creating a new intent with this url ");
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        proxy.getContext().startActivity(urlIntent);
        // true is set only after startActivity returns, so if it throws, the flag stays false and
        // the WebView loads the URL itself.
        overrideFlag = true;
      } catch (Exception ex) {
        // ignored; the WebView handles the URL itself
      }

    }
    return overrideFlag;
  }
}
