/*
 * Host stand-in for the app framework's views (window, view, label, button, image, table and row, web
 * view, text field, activity indicator, tab group and tab), one proxy class told apart by its type.
 */
package ti.modules.titanium.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class ViewProxy extends TiViewProxy {
	private final String type;
	private final List<ViewProxy> tabs = new ArrayList<>();
	private ViewProxy activeTab;

	public ViewProxy(TiContext tiContext, String type) {
		super(tiContext);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	@Override
	public TiUIView createView(Activity activity) {
		View nativeView;
		switch (type) {
			case "Label":
			// An activity indicator is drawn as a plain text view with no spinner, unlike the
			// framework's, which shows a spinning indicator beside its message.
			case "ActivityIndicator":
				nativeView = new TextView(activity);
				break;
			case "Button":
				nativeView = new Button(activity);
				break;
			case "ImageView":
				nativeView = new ImageView(activity);
				break;
			case "WebView":
				nativeView = new WebView(activity);
				break;
			case "TextField":
				nativeView = new EditText(activity);
				break;
			case "TabGroup":
				LinearLayout group = new LinearLayout(activity);
				group.setOrientation(LinearLayout.VERTICAL);
				group.addView(new LinearLayout(activity));
				group.addView(new FrameLayout(activity));
				nativeView = group;
				break;
			default:
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				nativeView = layout;
		}
		UIView ui = new UIView(this, nativeView);
		if (type.equals("ActivityIndicator") && getProperty("visible") == null) {
			nativeView.setVisibility(View.GONE);
		}
		if (type.equals("TabGroup")) {
			for (ViewProxy tab : tabs) {
				addTabButton(ui, tab);
			}
			showActiveTab(ui);
		}
		return ui;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if (type.equals("TextField") && name.equals("value") && view != null) {
			return ((EditText) view.getNativeView()).getText().toString();
		}
		return super.get(name, start);
	}

	public void setData(Object rows) {
		put("data", this, rows);
	}

	public void addTab(ViewProxy tab) {
		tabs.add(tab);
		if (activeTab == null) {
			activeTab = tab;
		}
		if (view != null) {
			addTabButton(view, tab);
			showActiveTab(view);
		}
	}

	/** Chooses a tab by index or by tab proxy, and shows its window. */
	public void setActiveTab(Object tab) {
		activeTab = tab instanceof ViewProxy ? (ViewProxy) tab : tabs.get((Integer) toJava(tab, int.class));
		if (view != null) {
			showActiveTab(view);
		}
	}

	private void addTabButton(TiUIView ui, final ViewProxy tab) {
		Button button = new Button(getActivity());
		Object title = tab.getProperty("title");
		button.setText(title == null ? "" : Context.toString(title));
		button.setOnClickListener(v -> setActiveTab(tab));
		((LinearLayout) ((LinearLayout) ui.getNativeView()).getChildAt(0)).addView(button);
	}

	private void showActiveTab(TiUIView ui) {
		FrameLayout content = (FrameLayout) ((LinearLayout) ui.getNativeView()).getChildAt(1);
		content.removeAllViews();
		Object window = activeTab == null ? null : activeTab.getProperty("window");
		if (window instanceof TiViewProxy) {
			View windowView = ((TiViewProxy) window).getOrCreateView().getNativeView();
			if (windowView.getParent() != null) {
				((android.view.ViewGroup) windowView.getParent()).removeView(windowView);
			}
			content.addView(windowView);
		}
	}

	/** A tap on a table's row fires click on the table with the row as source, row, rowData (as given) and index. */
	void fireRowClick(Object row, int index) {
		Scriptable data = tiContext.getBridge().newObject();
		data.put("source", data, row);
		data.put("row", data, row);
		data.put("rowData", data, row);
		data.put("index", data, index);
		fireEvent("click", data);
	}
}
