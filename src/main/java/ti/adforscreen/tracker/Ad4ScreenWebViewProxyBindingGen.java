/*
 * Describes Ad4ScreenWebViewProxy to the Titanium binding system under the name
 * Adforscreen.Ad4ScreenWebView. It registers no names of its own: getBinding checks the bindings
 * map and otherwise defers to the view-proxy parent, so scripts see only the inherited view
 * members. newInstance returns null because instances come from the module's
 * createAd4ScreenWebView factory instead.
 */
package ti.adforscreen.tracker;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class Ad4ScreenWebViewProxyBindingGen extends TiViewProxyBindingGen {
  private static final String TAG = "Ad4ScreenWebViewProxyBindingGen";
  private static final String FULL_API_NAME = "Adforscreen.Ad4ScreenWebView";
  private static final String ID = "ti.adforscreen.tracker.Ad4ScreenWebViewProxy";
  private static final String SHORT_API_NAME = "Ad4ScreenWebView";

  public Ad4ScreenWebViewProxyBindingGen() {
  }
  @Override
  public void bindContextSpecific(KrollBridge krollBridge, KrollProxy proxy) {
  }
  @Override
  public Object getBinding(String binding) {
    // Context-inspecific binding
    Object b = bindings.get(binding);
    // Not in bindings, so delegate
    if (b == null) {
      b = super.getBinding(binding);
    }
    return b;
  }
  public Class<? extends KrollProxy> getProxyClass() {
    return Ad4ScreenWebViewProxy.class;
  }
  public String getAPIName() {
    return FULL_API_NAME;
  }
  public String getShortAPIName() {
    return SHORT_API_NAME;
  }
  public String getId() {
    return ID;
  }
  public KrollModule newInstance(TiContext context) {
    return null;
  }
  /**
   * false marks this as a proxy type rather than a module, which is why newInstance above makes
   * nothing.
   */
  public boolean isModule() {
    return false;
  }

}
