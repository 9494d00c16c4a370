/* Host stand-in for the app framework: converts values between scripts and Java. */
package org.appcelerator.kroll;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;

public class KrollConverter {
	private static final KrollConverter INSTANCE = new KrollConverter();

	public static KrollConverter getInstance() {
		return INSTANCE;
	}

	public Object convertNative(KrollInvocation invocation, Object value) {
		return invocation.getProxy().toJS(value);
	}

	/** The value as the given Java type, or as it came when it does not convert. */
	public Object convertJavascript(KrollInvocation invocation, Object value, Class<?> type) {
		try {
			return Context.jsToJava(value, type);
		} catch (EvaluatorException e) {
			return value;
		}
	}
}
