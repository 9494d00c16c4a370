/*
 * The start command's launcher (README: mvn -q test -Dtest=GeekoLauncher), not a test: starts the
 * stand-in servers with the sample feed beside this file, launches GeekoActivity in Robolectric, lets
 * the splash and the first feed load run, and prints what the screen shows. It asserts nothing.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import be.altetor.geeko.GeekoActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeekoLauncher {
	@Test
	public void start() throws Exception {
		StandInServers servers = StandInServers.start();
		servers.feed = new String(Files.readAllBytes(Paths.get("stubs/servers/stubs/sample-feed.xml")), StandardCharsets.UTF_8);
		GeekoActivity activity = Robolectric.buildActivity(GeekoActivity.class).setup().get();
		for (int i = 0; i < 60; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("---- Geeko shows:");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			System.out.println(indent + "[image " + view.getContentDescription() + "]");
		} else if (view instanceof WebView) {
			System.out.println(indent + "[web " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
