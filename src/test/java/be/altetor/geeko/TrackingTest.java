/*
 * Checks the tracking that starts with the app: the call to the tracking service, the partner
 * calls its answer asks for, the analytics event, the status the library keeps in
 * Ad4screenPreferences, a stop answer that prevents later calls, a tracker failure, cleanup on
 * destroy, the module's script bindings and the apps of the day tab. Counts of server records
 * taken before launch let each test read only the calls it caused.
 */
package be.altetor.geeko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.ad4screen.Ad4ScreenURLConnection;
import com.ad4screen.internal.embeddedsdk.tapjoy.TapjoyConnect;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 2, tracking at start through the module app.js requires, and job 14, the apps of the day tab. */
public class TrackingTest extends AppRun {
	private static String status() {
		// The status the tracking library stores in its shared preferences, or null before any
		// answer.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Ad4screenPreferences", 0).getString("status", null);
	}

	@Test
	public void startTrackingReachesTheServiceAndItsPartners() {
		// The service answer lists two partners: one with an address the library calls, and TapJoy
		// with an empty url, whose app_id and udid must reach TapjoyConnect.
		Map<String, String> tapjoy = new LinkedHashMap<>();
		tapjoy.put("url", "");
		tapjoy.put("app_id", "tj-app");
		tapjoy.put("udid", "tj-device");
		servers.partners.put("Partner", Map.of("url", "http://service.example/partner?site=geeko"));
		servers.partners.put("TapJoy", tapjoy);
		int messages = servers.trackingMessages.size(), calls = servers.partnerCalls.size();
		launch();
		// Waits until both the partner call and the Tapjoy connection have happened.
		waitUntil(() -> servers.partnerCalls.size() > calls && TapjoyConnect.getTapjoyConnectInstance() != null);
		assertEquals("/partner?site=geeko", servers.partnerCalls.get(calls));
		assertEquals("tj-app tj-device", TapjoyConnect.getTapjoyConnectInstance().getAppId() + " "
				+ TapjoyConnect.getTapjoyConnectInstance().getUdid());
		String message = servers.trackingMessages.get(messages);
		// A recorded message starts with its scheme and carries the placeholder partner id.
		assertTrue(message.startsWith("https ") && message.contains(">YOUR_PARTNER_ID</partnerId>"));
		// (?s) lets . cross line breaks; the device id must be emulator followed by 32 characters
		// from 0-9 and a-w.
		assertTrue(message, message.matches("(?s).*>emulator[0-9a-w]{32}</udid>.*"));
		// The analytics tracker records events as category/action/label=value.
		assertTrue(GoogleAnalyticsTracker.getInstance().getRecorded().contains("event Ad4S_Installation/Ad4S_Action/Ad4S_Label=1"));
		assertEquals("ok", status());
		// The app script logs the module's example answer, hello world.
		assertTrue(ShadowLog.getLogsForTag("TiAPI").stream()
				.anyMatch(l -> l.msg.equals("Normalement il devrait y avoir un message ici: -> hello world")));
	}

	@Test
	public void aStoppedServiceIsNotCalledAtTheNextStart() {
		// A stop answer is stored as status stop, and at the next start the library reads it, does
		// not call the service and logs that the service is down.
		servers.trackingStatus = "stop";
		launch();
		waitUntil(() -> "stop".equals(status()));
		destroy();
		int messages = servers.trackingMessages.size();
		launch();
		// No new message reached the service.
		assertEquals(messages, servers.trackingMessages.size());
		assertTrue(ShadowLog.getLogsForTag("AD4SCREEN_CONNECT").stream().anyMatch(l -> l.msg.equals("AD4SCREEN Service Down ...")));
	}

	@Test
	public void aTrackerFailureIsReportedAndTheAppGoesOn() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Without the phone-state permission the tracker fails; the app logs this, alerts under
		// Attention and still opens the tabs.
		shadowOf(phone).setReadPhoneStatePermission(false);
		launch();
		assertTrue(ShadowLog.getLogsForTag("TiAPI").stream().anyMatch(l -> l.msg.equals("there was a problem with the tracker")));
		assertTrue(screen().contains("A la une"));
		assertTrue(alertMessage(), alertMessage().startsWith("Attention: "));
		destroy(); // tracking never started, so there is no client to finalize
		// Cleared so the @After step does not take the activity down again.
		controller = null;
	}

	@Test
	public void destroyingTheActivityFinalizesTheClient() {
		launch();
		controller.pause().stop().destroy();
		controller = null;
		// Taking the activity down must make the tracking client log its cleanup.
		assertTrue(ShadowLog.getLogsForTag("AD4SCREEN_CONNECT").stream().anyMatch(l -> l.msg.equals("Cleaning resources.")));
	}

	@Test
	public void aServiceAnswerCutShortIsNoAnswer() throws Exception {
		// An answer cut short must give null, not a partial body.
		assertNull(new Ad4ScreenURLConnection().callAd4ScreenServer(new URI("https://service.example/cut"), "<x/>"));
	}

	@Test
	public void theModuleAnswersThroughItsBindings() {
		launch();
		// example() and exampleProp both give hello world; setting exampleProp logs the new value
		// under AdforscreenModule.
		assertEquals("hello world|hello world", eval("app4free.example() + '|' + app4free.exampleProp"));
		eval("app4free.exampleProp = 'geeko'; app4free.createExample().printMessage('bonjour')");
		assertTrue(ShadowLog.getLogsForTag("AdforscreenModule").stream().anyMatch(l -> l.msg.equals("set example property: geeko")));
		assertTrue(ShadowLog.getLogsForTag("ExampleProxy").stream().anyMatch(l -> l.msg.equals("printing message: bonjour")));
		// printMessage called without its message must throw into the script.
		assertEquals("Expected", eval("try { app4free.createExample().printMessage(); 'no error' } catch (e) { 'Expected' }"));
	}

	@Test
	public void theAppsTabShowsTheDealsWhoseMarketLinksLeave() {
		launch();
		tap("apps du jour");
		WebView deals = findOf(WebView.class);
		assertEquals("http://deals.example/apps/list.php?appli=2", shadowOf(deals).getLastLoadedUrl());
		// A market link is handled by the client, which starts an activity for it. The intent may
		// be recorded on the application or on the activity, so both are read.
		assertTrue(shadowOf(deals).getWebViewClient().shouldOverrideUrlLoading(deals, "market://details?id=deal"));
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=deal", market == null ? shadowOf(activity).getNextStartedActivity().getDataString()
				: market.getDataString());
		// An http link stays in the web view: the client returns false and no activity starts.
		assertFalse(shadowOf(deals).getWebViewClient().shouldOverrideUrlLoading(deals, "http://deals.example/apps/deal.php"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
