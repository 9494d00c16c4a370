/* Host stand-in for the app framework: helpers of the generated bindings. */
package org.appcelerator.kroll.util;

import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class KrollBindingUtils {
	public interface KrollProxyCreator {
		KrollProxy create(TiContext context);
	}

	/** A create<Name> method: the proxy made with the caller's context, its dictionary applied. */
	public static KrollMethod createCreateMethod(String name, final KrollProxyCreator creator) {
		return new KrollMethod(name) {
			public Object invoke(KrollInvocation invocation, Object[] args) {
				KrollProxy proxy = creator.create(invocation.getTiContext());
				if (args.length > 0) {
					proxy.applyProperties(args[0]);
				}
				return proxy;
			}
		};
	}

	public static void assertRequiredArgs(Object[] args, int count, String methodName) {
		if (args.length < count) {
			throw new IllegalArgumentException(methodName + ": Invalid number of arguments. Expected " + count
					+ " but got " + args.length);
		}
	}
}
