/*
 * Binds ExampleProxy's printMessage method for JavaScript under Adforscreen.Example. The method
 * object is built on its first lookup and cached in the bindings map, and unknown names fall
 * through to the parent binding. ExampleProxy instances are not made here but by the module's
 * createExample factory, which is why newInstance returns null.
 */
package ti.adforscreen.tracker;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class ExampleProxyBindingGen extends KrollProxyBindingGen {
  private static final String TAG = "ExampleProxyBindingGen";
  private static final String FULL_API_NAME = "Adforscreen.Example";
  private static final String ID = "ti.adforscreen.tracker.ExampleProxy";
  private static final String SHORT_API_NAME = "Example";
  private static final String METHOD_printMessage = "printMessage";

  public ExampleProxyBindingGen() {
    super();
    bindings.put(METHOD_printMessage, null);
  }
  public void bindContextSpecific(KrollBridge krollBridge, KrollProxy proxy) {
  }
  /** {@inheritDoc} */
  @Override
  public Object getBinding(String binding) {
    // Context-inspecific binding
    Object b = bindings.get(binding);
    // Not created yet: build it on first use, or delegate
    if (b == null) {
      if (binding.equals(METHOD_printMessage)) {
        KrollMethod printMessage_method = new KrollMethod(
            METHOD_printMessage) {
          public Object invoke(KrollInvocation __invocation, Object[] __args)
                throws Exception {
            // A call with no arguments fails here, before any conversion, and arguments after the
            // first are ignored.
            KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_printMessage);

            KrollArgument __message_argument = new KrollArgument("message");
            __message_argument.setOptional(false);

            // Only the first argument is used, converted toward String. A non-String result
            // becomes an IllegalArgumentException naming printMessage, while a null value passes
            // the cast and reaches printMessage as null.
            Object __printMessage_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
            String message;

            try {
              message = (String) __printMessage_tmp;
            } catch (ClassCastException e) {
              throw new IllegalArgumentException("Expected java.lang.String type for argument \"message\" in \"printMessage\", but got " + __printMessage_tmp);
            }

            __message_argument.setValue(message);
            __invocation.addArgument(__message_argument);

            ((ExampleProxy) __invocation.getProxy()).printMessage(message);

            // printMessage has no result, so JavaScript receives undefined.
            return KrollProxy.UNDEFINED;
          }
        };
        bindings.put(METHOD_printMessage, printMessage_method);
        b = printMessage_method;
      }
      else {
        // Delegate
        b = super.getBinding(binding);
      }
    }
    return b;
  }
  public Class<? extends KrollProxy> getProxyClass() {
    return ExampleProxy.class;
  }
  public boolean isModule() {
    return false;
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
}
