/*
 * Host stand-in for the app framework's native views: shows the properties of a ViewProxy on its Android
 * view (text, title, images from the assets or fetched, web pages, table rows, nav controls).
 */
package ti.modules.titanium.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class UIView extends TiUIView {
	private static final ExecutorService IMAGES = Executors.newCachedThreadPool();
	private TextView titleView;
	private View leftNavButton, titleControl, headerView;

	public UIView(ViewProxy proxy, View nativeView) {
		super(proxy);
		setNativeView(nativeView);
	}

	private String type() {
		return ((ViewProxy) proxy).getType();
	}

	@Override
	public void propertyChanged(String key, Object value) {
		String text = value == null || value instanceof Scriptable ? null : Context.toString(value);
		if (nativeView instanceof ImageView && (key.equals("image") || key.equals("defaultImage"))) {
			if (text != null && (key.equals("image") || proxy.getProperty("image") == null)) {
				showImage(text);
			}
		} else if (key.equals("backgroundImage") && text != null && !text.startsWith("http")) {
			Bitmap bitmap = assetBitmap(text);
			if (bitmap != null) {
				nativeView.setBackground(new BitmapDrawable(nativeView.getResources(), bitmap));
			}
		} else if (nativeView instanceof WebView && key.equals("url") && text != null) {
			((WebView) nativeView).loadUrl(text);
		} else if (nativeView instanceof WebView && key.equals("html") && text != null) {
			((WebView) nativeView).loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		} else if (key.equals("data") && type().equals("TableView")) {
			showRows(value);
		} else if (key.equals("headerView") || key.equals("leftNavButton") || key.equals("titleControl")) {
			showControl(key, value);
		} else if (key.equals("title") && nativeView instanceof LinearLayout && !type().equals("TabGroup")) {
			if (titleView == null) {
				titleView = new TextView(nativeView.getContext());
				((ViewGroup) nativeView).addView(titleView, 0);
			}
			titleView.setText(text == null ? "" : text);
		} else {
			super.propertyChanged(key, value);
		}
	}

	/** The view shown at the top (nav button, title control, table header), replacing the earlier one. */
	private void showControl(String key, Object value) {
		View old = key.equals("headerView") ? headerView : key.equals("leftNavButton") ? leftNavButton : titleControl;
		ViewGroup group = (ViewGroup) nativeView;
		if (old != null) {
			group.removeView(old);
		}
		View shown = value instanceof TiViewProxy ? ((TiViewProxy) value).getOrCreateView().getNativeView() : null;
		if (shown != null) {
			group.addView(shown, 0);
		}
		if (key.equals("headerView")) {
			headerView = shown;
		} else if (key.equals("leftNavButton")) {
			leftNavButton = shown;
		} else {
			titleControl = shown;
		}
	}

	/** Rows given as proxies or as dictionaries (a dictionary shows its title). */
	private void showRows(Object data) {
		ViewGroup table = (ViewGroup) nativeView;
		for (int i = table.getChildCount() - 1; i >= 0; i--) {
			if (table.getChildAt(i) != headerView) {
				table.removeViewAt(i);
			}
		}
		if (!(data instanceof List)) {
			return;
		}
		List<?> rows = (List<?>) data;
		for (int i = 0; i < rows.size(); i++) {
			final Object row = rows.get(i);
			final int index = i;
			View rowView;
			if (row instanceof TiViewProxy) {
				rowView = ((TiViewProxy) row).getOrCreateView().getNativeView();
				if (rowView.getParent() != null) {
					((ViewGroup) rowView.getParent()).removeView(rowView);
				}
			} else {
				TextView label = new TextView(nativeView.getContext());
				// A dictionary row shows only its title, and only when that title is a string, so
				// a numeric title shows blank; the framework's table rows also honour keys such as
				// hasChild and leftImage.
				Object title = row instanceof Scriptable ? ScriptableObject.getProperty((Scriptable) row, "title") : null;
				label.setText(title instanceof CharSequence ? title.toString() : "");
				rowView = label;
			}
			rowView.setOnClickListener(v -> ((ViewProxy) proxy).fireRowClick(row, index));
			table.addView(rowView);
		}
	}

	private Bitmap assetBitmap(String path) {
		try (InputStream in = nativeView.getContext().getAssets().open("Resources/" + path.replaceFirst("^/", ""))) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** An asset path shows at once; an http(s) image is fetched off the main thread, the default image meanwhile. */
	private void showImage(final String source) {
		final ImageView image = (ImageView) nativeView;
		image.setContentDescription(source);
		Object placeholder = source.startsWith("http") ? proxy.getProperty("defaultImage") : source;
		Bitmap shown = placeholder == null ? null : assetBitmap(Context.toString(placeholder));
		if (shown != null) {
			image.setImageBitmap(shown);
		}
		if (!source.startsWith("http")) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		IMAGES.execute(() -> {
			try (InputStream in = new URL(source).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				main.post(() -> {
					if (bitmap != null && source.equals(image.getContentDescription())) {
						image.setImageBitmap(bitmap);
					}
				});
			} catch (Exception e) {
				android.util.Log.w("UIView", "image not fetched: " + source + " " + e);
			}
		});
	}
}
