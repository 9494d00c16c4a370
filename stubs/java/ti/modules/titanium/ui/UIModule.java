/* Host stand-in for the app framework's Ti.UI: view factories and the constants scripts read. */
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class UIModule extends KrollModule {
	private KrollProxy iPhone, android;

	public UIModule(TiContext tiContext) {
		super(tiContext);
	}

	private KrollProxy constants(Object... pairs) {
		KrollProxy holder = new KrollProxy(tiContext);
		for (int i = 0; i < pairs.length; i += 2) {
			holder.put((String) pairs[i], holder, pairs[i + 1]);
		}
		return holder;
	}

	public KrollProxy getIPhone() {
		if (iPhone == null) {
			iPhone = constants("ActivityIndicatorStyle", constants("BIG", 1, "LIGHT", 3),
					"TableViewStyle", constants("GROUPED", 1), "SystemButtonStyle", constants("TAB", 4));
		}
		return iPhone;
	}

	public KrollProxy getAndroid() {
		if (android == null) {
			android = constants("SOFT_INPUT_ADJUST_RESIZE", 16);
		}
		return android;
	}

	private ViewProxy create(String type, Object dict) {
		ViewProxy proxy = new ViewProxy(tiContext, type);
		proxy.applyProperties(dict);
		return proxy;
	}

	public ViewProxy createWindow(Object dict) {
		return create("Window", dict);
	}

	public ViewProxy createView(Object dict) {
		return create("View", dict);
	}

	public ViewProxy createLabel(Object dict) {
		return create("Label", dict);
	}

	public ViewProxy createButton(Object dict) {
		return create("Button", dict);
	}

	public ViewProxy createImageView(Object dict) {
		return create("ImageView", dict);
	}

	public ViewProxy createTableView(Object dict) {
		return create("TableView", dict);
	}

	public ViewProxy createTableViewRow(Object dict) {
		return create("TableViewRow", dict);
	}

	public ViewProxy createWebView(Object dict) {
		return create("WebView", dict);
	}

	public ViewProxy createTextField(Object dict) {
		return create("TextField", dict);
	}

	public ViewProxy createActivityIndicator(Object dict) {
		return create("ActivityIndicator", dict);
	}

	public ViewProxy createTabGroup(Object dict) {
		return create("TabGroup", dict);
	}

	public ViewProxy createTab(Object dict) {
		return create("Tab", dict);
	}

	public AlertDialogProxy createAlertDialog(Object dict) {
		AlertDialogProxy dialog = new AlertDialogProxy(tiContext);
		dialog.applyProperties(dict);
		return dialog;
	}

	public KrollProxy createAnimation(Object dict) {
		KrollProxy animation = new KrollProxy(tiContext);
		animation.applyProperties(dict);
		return animation;
	}

	/**
	 * The creation dictionary is ignored and the matrix always starts at scale 1 by 1, unlike the
	 * framework's create2DMatrix, which also applies creation properties such as scale and rotate.
	 */
	public MatrixProxy create2DMatrix(Object dict) {
		return new MatrixProxy(tiContext, 1, 1);
	}
}
