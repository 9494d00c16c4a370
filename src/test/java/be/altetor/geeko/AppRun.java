package be.altetor.geeko;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServers;

/** Runs the app from GeekoActivity against the stand-in servers, and reads what it shows. */
final class AppRun {
	static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
			+ " xmlns:slash=\"http://purl.org/rss/1.0/modules/slash/\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
			+ "%s</channel></rss>";

	static String item(String title, String date, String category) {
		return "<item><title>" + title + "</title><link>http://www.publisher.example/" + title.replace(' ', '-')
				+ "</link><pubDate>" + date + "</pubDate><dc:creator>Anne</dc:creator><category>" + category
				+ "</category><description>" + title + " en bref</description><content:encoded><![CDATA[<p>" + title
				+ "</p><img src=\"http://www.publisher.example/x.gif?ak_action=api_record_view&id=1\" />"
				+ "<img src=\"http://www.publisher.example/images/a.png\" width=\"600\" height=\"400\" />]]></content:encoded>"
				+ "<slash:comments>3</slash:comments><media:thumbnail url=\"http://www.publisher.example/images/t.png\" />"
				+ "</item>";
	}

	static StandInServers servers() {
		try {
			return StandInServers.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static ActivityController<GeekoActivity> launch() {
		servers();
		return Robolectric.buildActivity(GeekoActivity.class).setup();
	}

	/** Lets time pass on the main thread, with the requests running meanwhile. */
	static void idle(long millis) {
		for (long spent = 0; spent <= millis; spent += 100) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			idle(0);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static Scriptable scope() {
		return ((TiApplication) RuntimeEnvironment.getApplication()).getModules().get(0).getTiContext().getScope();
	}

	/** Evaluates a script in the app's scope, as one of its scripts would. */
	static Object eval(String script) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			return cx.evaluateString(scope(), script, "test", 1, null);
		} finally {
			Context.exit();
		}
	}

	static KrollModule module(String name) {
		return (KrollModule) ((Scriptable) scope().get("Ti", scope())).get(name, null);
	}

	/** The text of each shown text view (buttons and labels) under a view. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}
}
