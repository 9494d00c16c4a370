/*
 * Covers the parameters and about windows, linking a Twitter account, tweeting an article and
 * sharing it on Facebook. linkTwitter goes through the linking steps a reader would take: it opens
 * the authorize page the app loads, fetches that page to read the PIN, types the PIN and confirms.
 * Later tweets then go to the servers, which record each status they receive.
 */
package be.altetor.geeko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import ti.modules.titanium.facebook.FacebookModule;

/** Jobs 9 to 13: the parameters and about windows, linking Twitter, tweeting and sharing on Facebook. */
public class SocialTest extends AppRun {
	private static final String LEGAL = "Example Media SA dispose, directement ou par contrat";

	/** Links the account from the parameters window, reading the PIN on the authorize page as a reader would. */
	private void linkTwitter() throws Exception {
		tap("paramètres");
		tap("Lier votre compte");
		// 46 looper steps, about 4.6 s, for the app's requests and the authorize page before the
		// page is read.
		idle(4500);
		WebView page = findOf(WebView.class);
		String html;
		// Robolectric's web view renders nothing, so the test fetches the loaded address itself to
		// read the PIN.
		try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The PIN sits in a code element with id pin; if it is missing, the failure message shows
		// the whole page.
		Matcher pin = Pattern.compile("<code id=\"pin\">(\\d+)</code>").matcher(html);
		assertTrue(html, pin.find());
		findOf(EditText.class).setText(pin.group(1));
		tap("OK");
		idle(4500);
	}

	private void tweet() {
		tap("Un robot");
		tap("tweeter");
	}

	@Test
	public void linkingTwitterKeepsTheAccountLinked() throws Exception {
		launch();
		linkTwitter();
		assertEquals(true, eval("oa.oAuthAdapter.isAuthorized()"));
		tap("Lier votre compte");
		assertEquals("Info: Votre compte twitter est déjà lié à l'application", alertMessage());
	}

	@Test
	public void aTweetOfTheArticleIsSent() throws Exception {
		launch();
		linkTwitter();
		// Counts the statuses already recorded, so the check reads the one this tweet adds.
		int sent = servers.statuses.size();
		tap("fermer");
		tweet();
		// The tweet is the post title, a space, then its link.
		assertEquals("Un robot http://www.publisher.example/Un-robot", servers.statuses.get(sent));
		assertEquals("info: Tweet envoyé", alertMessage());
	}

	@Test
	public void aRequestWithAWrongSignatureIsRefused() throws Exception {
		launch();
		linkTwitter();
		// A wrong token secret makes the next signed request fail its signature check; the restart
		// brings the app up with the changed property.
		eval("Ti.App.Properties.setString('twitter.accessTokenSecret', 'not the secret')");
		destroy();
		launch();
		int sent = servers.statuses.size();
		tweet();
		// No status is recorded, and the reader sees the error alert.
		assertEquals(sent, servers.statuses.size());
		assertEquals("info: une erreur est survenue pendant l'envoi de votre messsage", alertMessage());
	}

	@Test
	public void sharingSignedInPublishesTheArticle() {
		// Signing in before launch makes the app start signed in.
		FacebookModule.signInForTest(true);
		launch();
		tap("Un robot");
		tap("partager");
		assertEquals("info: L'article est partagé", alertMessage());
		// getPublished holds each publish as its path followed by its message.
		assertTrue(FacebookModule.getPublished().contains("me/feed Un robot"));
	}

	@Test
	public void theParametersWindowOffersItsRowsAndCloses() {
		launch();
		tap("paramètres");
		tap("A propos de l'application");
		assertTrue(alertMessage().startsWith("info: " + LEGAL));
		// The Facebook row shows only after Vous connecter is tapped.
		assertFalse(screen().contains("Facebook"));
		tap("Vous connecter");
		assertTrue(screen().contains("Facebook"));
		tap("fermer");
		assertFalse(screen().contains("Lier votre compte"));
	}

	@Test
	public void theAboutWindowShowsTheLegalNoticeAndCloses() {
		launch();
		tap("à propos");
		assertTrue(screen().stream().anyMatch(text -> text.startsWith(LEGAL)));
		tap("fermer");
		assertFalse(screen().stream().anyMatch(text -> text.startsWith(LEGAL)));
	}
}
