/*
 * Exposes AdforscreenModule to Titanium JavaScript as Adforscreen, mapping each script-visible
 * name to a Kroll object that calls into the module. The constructor registers every name with a
 * null placeholder. On the first request for a name, getBinding builds the matching method,
 * factory or property and stores it back in the bindings map, so later lookups reuse that one
 * object. Unknown names go to the parent binding. newInstance produces the module object that the
 * method and property handlers later cast their invocation proxy to.
 */
package ti.adforscreen.tracker;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleBindingGen;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class AdforscreenModuleBindingGen extends KrollModuleBindingGen {
  private static final String TAG = "AdforscreenModuleBindingGen";
  private static final String FULL_API_NAME = "Adforscreen";
  private static final String ID = "ti.adforscreen.tracker";
  private static final String SHORT_API_NAME = "Adforscreen";
  private static final String CREATE_Ad4ScreenWebView = "createAd4ScreenWebView";
  private static final String CREATE_Example = "createExample";
  private static final String DYNPROP_exampleProp = "exampleProp";
  private static final String METHOD_startTracking = "startTracking";
  private static final String METHOD_example = "example";

  public AdforscreenModuleBindingGen() {
    super();
    // A null value marks a name as known but not yet built; getBinding treats null as the cue to
    // construct it.
    bindings.put(CREATE_Ad4ScreenWebView, null);
    bindings.put(CREATE_Example, null);
    bindings.put(DYNPROP_exampleProp, null);
    bindings.put(METHOD_startTracking, null);
    bindings.put(METHOD_example, null);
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
      // createAd4ScreenWebView becomes a factory that builds a new Ad4ScreenWebViewProxy with the
      // calling script's context on each call; only the factory itself is cached.
      if (binding.equals(CREATE_Ad4ScreenWebView)) {
        KrollBindingUtils.KrollProxyCreator create_creator = new KrollBindingUtils.KrollProxyCreator() {
            public KrollProxy create(TiContext context) {
                return new Ad4ScreenWebViewProxy(context);
            }
        };
        KrollMethod create_method = KrollBindingUtils.createCreateMethod(
            CREATE_Ad4ScreenWebView, create_creator);
        bindings.put(CREATE_Ad4ScreenWebView, create_method);
        b = create_method;
      }
      else if (binding.equals(CREATE_Example)) {
        KrollBindingUtils.KrollProxyCreator create_creator = new KrollBindingUtils.KrollProxyCreator() {
            public KrollProxy create(TiContext context) {
                return new ExampleProxy(context);
            }
        };
        KrollMethod create_method = KrollBindingUtils.createCreateMethod(
            CREATE_Example, create_creator);
        bindings.put(CREATE_Example, create_method);
        b = create_method;
      }
      else if (binding.equals(DYNPROP_exampleProp)) {
        // Reads and writes of exampleProp go through AdforscreenModule's getter and setter, with
        // values converted between JavaScript and Java by the shared KrollConverter.
        KrollDynamicProperty exampleProp_property = new KrollDynamicProperty(
                DYNPROP_exampleProp, true, true,
                true) {
          public Object dynamicGet(KrollInvocation __invocation) {
            KrollConverter __getExampleProp_converter = KrollConverter.getInstance();
            String __retVal = ((AdforscreenModule) __invocation.getProxy()).getExampleProp();
            return __getExampleProp_converter.convertNative(__invocation, __retVal);
          }
          public void dynamicSet(KrollInvocation __invocation, Object __value) {
            KrollArgument __value_argument = new KrollArgument("value");
            __value_argument.setOptional(false);

            // The JavaScript value is converted toward String first. A result that is not a String
            // fails the cast and is reported as an IllegalArgumentException naming the argument. A
            // null value passes the cast and reaches setExampleProp as null.
            Object __setExampleProp_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __value, String.class);
            String value;

            try {
              value = (String) __setExampleProp_tmp;
            } catch (ClassCastException e) {
              throw new IllegalArgumentException("Expected java.lang.String type for argument \"value\" in \"setExampleProp\", but got " + __setExampleProp_tmp);
            }

            // The converted value is recorded on the invocation as a named, required argument
            // before the setter runs.
            __value_argument.setValue(value);
            __invocation.addArgument(__value_argument);

            ((AdforscreenModule) __invocation.getProxy()).setExampleProp(value);
          }
        };
        exampleProp_property.setJavascriptConverter(KrollConverter.getInstance());
        exampleProp_property.setNativeConverter(KrollConverter.getInstance());
        bindings.put(DYNPROP_exampleProp, exampleProp_property);
        b = exampleProp_property;
      }
      else if (binding.equals(METHOD_startTracking)) {
        KrollMethod startTracking_method = new KrollMethod(
            METHOD_startTracking) {
          // Arguments are ignored, and the invocation proxy is cast to AdforscreenModule, so this
          // works only when called on the module object. It starts tracking and gives JavaScript
          // undefined.
          public Object invoke(KrollInvocation __invocation, Object[] __args)
                throws Exception {

            ((AdforscreenModule) __invocation.getProxy()).startTracking();

            return KrollProxy.UNDEFINED;
          }
        };
        bindings.put(METHOD_startTracking, startTracking_method);
        b = startTracking_method;
      }
      else if (binding.equals(METHOD_example)) {
        KrollMethod example_method = new KrollMethod(METHOD_example) {
          public Object invoke(KrollInvocation __invocation, Object[] __args)
                throws Exception {

            KrollConverter __example_converter = KrollConverter.getInstance();
            // The fixed string from example() is converted to a JavaScript value before it is
            // returned.
            String __retVal = ((AdforscreenModule) __invocation.getProxy()).example();
            return __example_converter.convertNative(__invocation, __retVal);
          }
        };
        bindings.put(METHOD_example, example_method);
        b = example_method;
      }
      else {
        // Delegate
        b = super.getBinding(binding);
      }
    }
    return b;
  }
  public Class<? extends KrollProxy> getProxyClass() {
    return AdforscreenModule.class;
  }
  public boolean isModule() {
    return true;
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
  /**
   * Unlike the proxy bindings, which return null here, the module binding creates the module
   * itself, passing the Titanium context its constructor uses for lifecycle registration.
   */
  public KrollModule newInstance(TiContext context) {
    return new AdforscreenModule(context);
  }
}
