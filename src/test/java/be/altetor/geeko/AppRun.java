/*
 * Base for the Robolectric tests of the app. Before each test it starts the local servers and
 * fills them with a three-post feed, an XML ad and a tracking service that answers ok; after each
 * test it takes the activity down. Tests start the app with start or launch, drive it with tap,
 * idle and waitUntil, and read it back through screen, find, eval and alertMessage. idle moves the
 * main looper forward in 100 ms steps and sleeps a little in real time between steps so that
 * request threads can answer, and every waiting helper is built on it.
 */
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
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServers;
import ti.modules.titanium.facebook.FacebookModule;

/** Runs the app from GeekoActivity against the stand-in servers, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	/**
	 * The public fields of servers decide their next answers, so a test may change them before the
	 * app starts or while it runs.
	 */
	protected StandInServers servers;
	protected ActivityController<GeekoActivity> controller;
	protected GeekoActivity activity;

	/**
	 * An RSS 2.0 wrapper that declares the dc, content, slash and media namespaces the items use;
	 * %s takes the items joined together.
	 */
	static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
			+ " xmlns:slash=\"http://purl.org/rss/1.0/modules/slash/\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
			+ "%s</channel></rss>";

	/**
	 * Builds one item whose link is the title with spaces turned to hyphens, so "Un robot" gives a
	 * link ending in Un-robot. The category goes in unescaped, so a caller can close it and open a
	 * second category tag. The content has a sized image followed by a second image with a query
	 * string, and FeedTest expects the app to keep only the first one, without its size.
	 */
	static String item(String title, String date, String category) {
		return "<item><title>" + title + "</title><link>http://www.publisher.example/" + title.replace(' ', '-')
				+ "</link><pubDate>" + date + "</pubDate><dc:creator>Anne</dc:creator><category>" + category
				+ "</category><description>" + title + " en bref</description><content:encoded><![CDATA[<p>" + title
				+ "</p><img src=\"http://www.publisher.example/images/a.png\" width=\"600\" height=\"400\" />\n"
				+ "<img src=\"http://www.publisher.example/x.gif?ak_action=api_record_view&id=1\" /> Fin <br />]]></content:encoded>"
				+ "<slash:comments>3</slash:comments><media:thumbnail url=\"http://www.publisher.example/images/t.png\" />"
				+ "</item>";
	}

	/** The servers' answers most tests want: three posts, an ad, the tracking service up. */
	@Before
	public void serveDefaults() throws Exception {
		// Setting UTC makes the times the app prints from pubDate the same on every machine; for
		// example FeedTest expects 14:5.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		servers = StandInServers.start();
		// The items are not in date order, so tests can see that the app sorts them newest first.
		servers.feed = String.format(FEED, item("Un robot", "Thu, 03 Mar 2011 14:05:00 GMT", "Buzz")
				+ item("Le nouveau mobile", "Fri, 04 Mar 2011 09:30:00 GMT", "Mobile")
				+ item("Un blog", "Wed, 02 Mar 2011 08:00:00 GMT", "Geekosph\u00e8re"));
		servers.adMode = "xml";
		servers.adImage = "http://www.publisher.example/images/ad.png";
		servers.trackingStatus = "ok";
		servers.partners.clear();
		// Each test starts signed out; SocialTest signs in before launch where it needs to.
		FacebookModule.signInForTest(false);
	}

	/** Destroying the activity also finalizes the tracking client, so each test starts it anew. */
	@After
	public void destroy() {
		// A test that takes the activity down itself and starts no new one sets controller to
		// null, so it is not destroyed twice.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Starts the app from GeekoActivity. */
	protected GeekoActivity start() {
		// setup() runs create, start, resume and visible, so the activity is on screen but nothing
		// posted for later has run yet.
		controller = Robolectric.buildActivity(GeekoActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Starts the app and lets the splash and the first load run, until the tabs show. */
	protected GeekoActivity launch() {
		start();
		// idle(5000) is 51 looper steps, about 5.1 s, for the splash and the first load; waitUntil
		// then covers a slower load.
		idle(5000);
		waitUntil(() -> screen().contains("A la une"));
		return activity;
	}

	protected List<String> screen() {
		return texts(activity.getWindow().getDecorView());
	}

	/** The topmost shown view that matches, or null. */
	protected View find(Predicate<View> match) {
		return find(activity.getWindow().getDecorView(), match);
	}

	/**
	 * Walks depth first and visits children from last to first, so among overlapping siblings the
	 * one added last, which is drawn on top, wins. A view that is not visible hides its whole
	 * subtree, and a matching parent is returned before its children.
	 */
	private static View find(View view, Predicate<View> match) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected <T extends View> T findOf(Class<T> type) {
		// Class.cast(null) gives null, so findOf returns null when no shown view has the type.
		return type.cast(find(type::isInstance));
	}

	/** Taps the topmost shown view with this text, as a finger would: its nearest clickable ancestor takes it. */
	protected void tap(String text) {
		View view = find(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
		if (view == null) {
			throw new AssertionError("no " + text + " in " + screen());
		}
		// Climbs to the nearest ancestor with a click listener. The loop stops at the root, whose
		// parent is not a View, so a text with no listener above it gets a click that does nothing
		// instead of a failure.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		// One looper step runs what the click posted.
		idle(0);
	}

	/** Lets time pass on the main thread, with the requests running meanwhile. */
	static void idle(long millis) {
		// Each step sleeps 20 ms of real time so that request threads can deliver, then moves the
		// looper 100 ms. millis is rounded up and given one extra step, so idle(0) is one step and
		// idle(500) is six.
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
		// Runs up to 500 single steps, about 50 s of looper time, and checks before each one. The
		// last check tells a success on the final step apart from a timeout.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle(0);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static Scriptable scope() {
		// The scope of the first module the application registered; eval runs scripts there, so
		// they see gk, Ti and the app's globals.
		return ((TiApplication) RuntimeEnvironment.getApplication()).getModules().get(0).getTiContext().getScope();
	}

	/** Evaluates a script in the app's scope, as one of its scripts would. */
	static Object eval(String script) {
		// The Context.exit in finally matches the context KrollBridge.context() hands out, and it
		// runs even when the script throws.
		Context cx = KrollBridge.context();
		try {
			return cx.evaluateString(scope(), script, "test", 1, null);
		} finally {
			Context.exit();
		}
	}

	/** The text of each shown text view (buttons and labels) under a view. */
	static List<String> texts(View view) {
		// Walks depth first in child order, so the list follows the layout, and an invisible view
		// drops its whole subtree. Buttons are counted because Button extends TextView.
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
		// Gives "title: message" of the latest dialog, for example "Attention: Oups". A dismissed
		// dialog is still returned, so a test waiting for a second alert with the same text must
		// keep the first one to compare against.
		return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}
}
