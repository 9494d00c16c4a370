/*
 * Host stand-in for the app framework: a view proxy. Its native view is built through createView when a
 * window holding it opens; children stack in a vertical layout; taps fire "click".
 */
package org.appcelerator.titanium.proxy;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.view.TiUIView;
import org.mozilla.javascript.Function;

public class TiViewProxy extends KrollProxy {
	protected TiUIView view;
	protected final List<TiViewProxy> children = new ArrayList<>();

	public TiViewProxy(TiContext tiContext) {
		super(tiContext);
	}

	public Activity getActivity() {
		return tiContext.getActivity();
	}

	/** Builds the native view; a plain view is a vertical layout. */
	public TiUIView createView(Activity activity) {
		TiUIView plain = new TiUIView(this);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		plain.setNativeView(layout);
		return plain;
	}

	/** The native view, built with its properties and children on first use. */
	public TiUIView getOrCreateView() {
		if (view == null) {
			view = createView(getActivity());
			view.processProperties();
			for (TiViewProxy child : children) {
				view.add(child.getOrCreateView());
			}
			if (hasListeners("click")) {
				listenForClicks();
			}
		}
		return view;
	}

	protected void listenForClicks() {
		view.getNativeView().setOnClickListener(v -> fireEvent("click", null));
	}

	@Override
	public void addEventListener(String name, Function listener) {
		super.addEventListener(name, listener);
		if (view != null && name.equals("click")) {
			listenForClicks();
		}
	}

	public void add(TiViewProxy child) {
		children.add(child);
		if (view != null) {
			view.add(child.getOrCreateView());
		}
	}

	public void show() {
		put("visible", this, Boolean.TRUE);
	}

	public void hide() {
		put("visible", this, Boolean.FALSE);
	}

	/** Shows the view as a window of the root activity, above the earlier ones. */
	public void open(Object options) {
		((TiRootActivity) getActivity()).addWindow(getOrCreateView().getNativeView());
		fireEvent("open", null);
	}

	public void close(Object options) {
		// Closing fires no close event in this stub, while a framework window fires close when it
		// closes.
		if (view != null) {
			((TiRootActivity) getActivity()).removeWindow(view.getNativeView());
		}
	}

	/** Takes the animation's end state at once (opacity, visibility). */
	public void animate(Object animation) {
		if (animation instanceof KrollProxy) {
			for (String key : new String[] { "opacity", "visible" }) {
				Object value = ((KrollProxy) animation).getProperty(key);
				if (value != null) {
					put(key, this, value);
				}
			}
		}
	}

	@Override
	protected void propertyChanged(String name, Object value) {
		if (view != null) {
			view.propertyChanged(name, value);
		}
	}
}
