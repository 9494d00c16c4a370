/*
 * Drives the news reader from end to end against the local servers: the ad splash, storing posts
 * and sorting them by category, relative dates, starting offline, the category tabs and refresh,
 * the article view with previous and next, app errors, sharing and the banner ad. Each test reads
 * the app both from the screen and by evaluating scripts in its scope, such as gk.model.listPosts.
 * The default feed from AppRun is replaced where a test needs other posts.
 */
package be.altetor.geeko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 3 to 8 and 15: starts online and offline, the category lists, refresh, articles, ads and errors. */
public class FeedTest extends AppRun {
	/**
	 * One text view's text with a line break in it, so screen() holds it as a single entry.
	 */
	private static final String EMPTY = "Pas d'articles récents dans cette catégorie\nappuyer sur refresh pour consulter des articles anciens";

	/**
	 * Finds the ad by its content description, which must equal the image address the servers
	 * give; it is null while no ad is shown.
	 */
	private View adImage() {
		return find(v -> v instanceof ImageView && servers.adImage.equals(String.valueOf(v.getContentDescription())));
	}

	@Test
	public void onlineStartShowsTheAdSplashStoresThePostsThenOpensTheTabs() {
		start();
		// The ad appears during the splash, before the tabs, and the next wait passes only once
		// the splash gives way to them.
		waitUntil(() -> adImage() != null);
		assertFalse(screen().contains("A la une"));
		waitUntil(() -> screen().contains("A la une"));
		// listPosts(0) returns the stored posts newest first, which is not the order the feed gave
		// them in.
		assertEquals("Le nouveau mobile,Un robot,Un blog", eval("gk.model.listPosts(0).map(function(p) { return p.title; }).join()"));
		assertTrue(screen().containsAll(Arrays.asList("A la une", "Geekosphère", "buzz", "mobile", "apps du jour", "Un robot")));
	}

	@Test
	public void postsAreSortedByTheFeedsCategoriesAndStoredOnce() {
		// Putting </category><category> inside the category gives two posts two categories. MOBILE
		// tests letter case, and Cuisine is a category the app has no tab for.
		servers.feed = String.format(FEED, item("Deux", "Thu, 03 Mar 2011 14:05:00 GMT", "Geekosph\u00e8re</category><category>Buzz")
				+ item("Premier", "Thu, 03 Mar 2011 15:05:00 GMT", "Buzz</category><category>Mobile")
				+ item("Crie", "Thu, 03 Mar 2011 16:05:00 GMT", "MOBILE")
				+ item("Cuisine", "Thu, 03 Mar 2011 17:05:00 GMT", "Cuisine"));
		launch();
		// Each post is stored once, with one number. A post tagged Buzz gets 2 whatever its other
		// category is, MOBILE gets mobile's 4 despite its case, and Cuisine gets 0.
		String stored = "Cuisine 0,Crie 4,Premier 2,Deux 2";
		assertEquals(stored, eval("gk.model.listPosts(0).map(function(p) { return p.title + ' ' + p.category; }).join()"));
		// Refresh fetches the same feed again, and the stored list must come out the same, so no
		// post is stored twice.
		tap("rafraîchir");
		idle(500);
		assertEquals(stored, eval("gk.model.listPosts(0).map(function(p) { return p.title + ' ' + p.category; }).join()"));
	}

	@Test
	public void datesReadAsAReaderSaysThem() {
		launch();
		// Each age is m minutes plus one more second before now, so it is just past a whole number
		// of minutes. For example, 1440 reads hier and 4320 reads il y a 3 jours.
		assertEquals("à l'instant|il y a 1 minute|il y a 5 heures|hier|il y a 3 jours|il y a 2 semaines|il y a 2 ans", eval(
				"[0, 1, 300, 1440, 4320, 20160, 1100000].map(function(m) { return gk.date.humaneDate(new Date(new Date().getTime() - m * 60000 - 1000)); }).join('|')"));
	}

	@Test
	public void aFailedFetchStillOpensTheTabs() {
		// With no feed to serve, the app must still reach the tabs, and the first tab shows EMPTY.
		servers.feed = null;
		launch();
		assertTrue(screen().containsAll(Arrays.asList("A la une", EMPTY)));
	}

	@Test
	public void offlineStartAlertsAndListsTheStoredPostsWithoutAds() {
		launch();
		// The database outlives the activity, so the offline start lists the posts the first start
		// stored.
		destroy();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app finds itself offline.
		shadowOf(network).setActiveNetworkInfo(null);
		start();
		assertEquals("Pas de réseau: Les posts stockés dans le téléphone vont être chargés si possible.\n Veuillez vous connecter",
				alertMessage());
		assertTrue(screen().containsAll(Arrays.asList("A la une", "Un robot", "Un blog")));
		assertNull(adImage());
		// Offline, the banner factory gives undefined, so no ad view is made.
		assertEquals("undefined", eval("String(gk.ui.createBannerView())"));
	}

	@Test
	public void aCategoryListsItsPostsNewestFirstAndAnEmptyOneSaysSo() {
		launch();
		List<String> une = screen();
		// Newest first on the first tab. The feed's dates are years before now, so each row reads
		// il y a N ans.
		assertTrue(une.indexOf("Le nouveau mobile") < une.indexOf("Un robot") && une.indexOf("Un robot") < une.indexOf("Un blog"));
		assertTrue(une.stream().anyMatch(line -> line.matches("il y a \\d+ ans")));
		tap("buzz");
		assertTrue(screen().contains("Un robot"));
		assertFalse(screen().contains("Un blog"));
		// A new feed with only one Buzz post and a deleted geeko database give a fresh start in
		// which the mobile tab has nothing to list.
		servers.feed = String.format(FEED, item("Un robot", "Thu, 03 Mar 2011 14:05:00 GMT", "Buzz"));
		destroy();
		RuntimeEnvironment.getApplication().deleteDatabase("geeko");
		launch();
		tap("mobile");
		assertTrue(screen().contains(EMPTY));
	}

	@Test
	public void refreshBringsTheCategorysNewPostOrSaysThereIsNone() {
		launch();
		tap("buzz");
		// The new post is newer than the stored ones, so after the refresh it lists above Un
		// robot.
		servers.feed = String.format(FEED, item("Nouveau buzz", "Sat, 05 Mar 2011 10:00:00 GMT", "Buzz"));
		tap("rafraîchir");
		waitUntil(() -> screen().contains("Nouveau buzz"));
		assertTrue(screen().indexOf("Nouveau buzz") < screen().indexOf("Un robot"));
		tap("Nouveau buzz");
		// In an article opened from buzz, suivant moves to the next post of that list, Un robot.
		tap("suivant");
		assertTrue(shadowOf(findOf(WebView.class)).getLastLoadDataWithBaseURL().data.contains("<h2>Un robot</h2>"));
		tap("fermer");
		// None of these refreshes may log to TiAPI that parsing stopped.
		assertFalse(ShadowLog.getLogsForTag("TiAPI").stream().anyMatch(l -> l.msg.startsWith("parsing geeko stopped")));
		// With the mobile posts (category 4) deleted and no Mobile item in the feed, mobile's
		// refresh finds nothing and alerts.
		eval("gk.model.createDB(); Ti.Database.open('geeko').execute('DELETE FROM Post WHERE category = ?', 4)");
		tap("mobile");
		tap("rafraîchir");
		waitUntil(() -> ": pas de posts dans cette catégorie".equals(alertMessage()));
		// Kept so the next wait can tell a new alert from this one, which getLatestAlertDialog
		// would otherwise still return.
		AlertDialog mobile = ShadowAlertDialog.getLatestAlertDialog();
		// Category 2 holds the buzz posts, Nouveau buzz among them.
		eval("Ti.Database.open('geeko').execute('DELETE FROM Post WHERE category = ?', 2)");
		tap("buzz");
		tap("rafraîchir"); // the post is older than buzz's last refresh, so it is not stored again
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != mobile && ": pas de posts dans cette catégorie".equals(alertMessage()));
	}

	@Test
	public void anArticleShowsItsPostAndMovesAlongTheList() {
		launch();
		tap("Un robot");
		WebView web = findOf(WebView.class);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The article page built from the stored post: its title, then a byline with the UTC time
		// and the minutes without padding (14:5), then the content with the first image's size
		// removed and the second image dropped.
		assertTrue(html, html.contains("<h2>Un robot</h2><h6 > Par Anne | Le 3 mars 2011, 14:5</h6><p>Un robot</p>"
				+ "<img src=\"http://www.publisher.example/images/a.png\" />\n Fin <br /></body>"));
		// From the second post, précédent goes to the first, where the précédent button is hidden.
		tap("précédent");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>Le nouveau mobile</h2>"));
		assertFalse(screen().contains("précédent"));
		// Two suivant steps reach the last post, where suivant is hidden.
		tap("suivant");
		tap("suivant");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>Un blog</h2>"));
		assertFalse(screen().contains("suivant"));
		tap("fermer");
		// Closing the article takes its web view off the screen.
		assertNull(findOf(WebView.class));
	}

	@Test
	public void appErrorShowsItsMessageOrADefault() {
		launch();
		// The app:error event is shown under Attention with its message, or with the default text
		// when the event carries none.
		eval("Ti.App.fireEvent('app:error', {message: 'Oups'})");
		assertEquals("Attention: Oups", alertMessage());
		eval("Ti.App.fireEvent('app:error')");
		assertEquals("Attention: Une erreur s'est produite", alertMessage());
	}

	@Test
	public void sharingSignedOutAsksToConnect() {
		launch();
		tap("Un robot");
		tap("partager");
		assertEquals("Attention!: Vous devez être connecté pour effectuer cette action", alertMessage());
	}

	@Test
	public void aSplashAnswerThatIsNotXmlLeavesNoAdView() {
		servers.adMode = "text";
		start();
		// falseSplash is a global of the app's scripts, and its adView turns false when the ad
		// answer is not XML.
		waitUntil(() -> Boolean.FALSE.equals(eval("falseSplash.adView")));
		assertNull(adImage());
		waitUntil(() -> screen().contains("A la une"));
	}

	@Test
	public void theBannerShowsTheAdAndItsTapOpensTheClickUrl() {
		launch();
		waitUntil(() -> adImage() != null);
		// The tap must start an activity whose data is the ad's click address.
		adImage().performClick();
		assertEquals("http://www.publisher.example/offre", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void theBannerShowsTheLogoUntilItsImageComes() {
		// With this image address, the banner must already hold a drawable while the ad image has
		// not come.
		servers.adImage = "http://www.publisher.example:81/pub.png";
		launch();
		waitUntil(() -> adImage() != null);
		assertNotNull(((ImageView) adImage()).getDrawable());
	}

	@Test
	public void anAdServerErrorLeavesTheBannerWithoutAnAd() {
		// An ad server error leaves no ad image, and the posts still list.
		servers.adMode = "error";
		launch();
		assertNull(adImage());
		assertTrue(screen().contains("Un robot"));
	}
}
