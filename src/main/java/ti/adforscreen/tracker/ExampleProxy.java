/*
 * Gives scripts a Kroll proxy with no state whose one method, printMessage, only writes its
 * message to the debug log under the tag ExampleProxy.
 */
package ti.adforscreen.tracker;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;

/**
 * The proxy behind Adforscreen.Example, made by createExample(); ExampleProxyBindingGen maps its
 * printMessage.
 */
public class ExampleProxy extends KrollProxy {
  private static final String LCAT = "ExampleProxy";
  private static final boolean DBG = TiConfig.LOGD;

  public ExampleProxy(TiContext tiContext) {
    super(tiContext);
  }

  public void printMessage(String message) {
    Log.d(LCAT, "printing message: " + message);
  }
}
