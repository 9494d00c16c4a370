/* Host stand-in for the app framework: the native Android view behind a view proxy. */
package org.appcelerator.titanium.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class TiUIView {
	protected final TiViewProxy proxy;
	protected View nativeView;

	public TiUIView(TiViewProxy proxy) {
		this.proxy = proxy;
	}

	public View getNativeView() {
		return nativeView;
	}

	public void setNativeView(View view) {
		nativeView = view;
	}

	/** Applies every property the proxy holds. */
	public void processProperties() {
		for (Object id : proxy.getIds()) {
			propertyChanged(String.valueOf(id), proxy.getProperty(String.valueOf(id)));
		}
	}

	/** Shows a property on the native view: visibility, colour and the text of a text view. */
	public void propertyChanged(String key, Object value) {
		// Only these keys reach the native view in this stub; the framework's view also applies
		// opacity, size, layout and more, so an opacity set through animate shows no change here.
		if (key.equals("visible")) {
			nativeView.setVisibility(value == null || Context.toBoolean(value) ? View.VISIBLE : View.GONE);
		} else if (key.equals("backgroundColor") && value instanceof CharSequence) {
			try {
				nativeView.setBackgroundColor(Color.parseColor(expandColor(value.toString())));
			} catch (IllegalArgumentException e) {
				// a colour Android does not know keeps the default
			}
		} else if ((key.equals("text") || key.equals("title") || key.equals("message"))
				&& nativeView instanceof TextView && !(value instanceof Scriptable)) {
			((TextView) nativeView).setText(value == null ? "" : Context.toString(value));
		}
	}

	private static String expandColor(String color) {
		if (color.matches("#[0-9a-fA-F]{3}")) {
			return "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3)
					+ color.charAt(3);
		}
		return color;
	}

	/** Shows a child's native view inside this one. */
	public void add(TiUIView child) {
		if (nativeView instanceof ViewGroup) {
			((ViewGroup) nativeView).addView(child.getNativeView());
		}
	}
}
