package be.altetor.geeko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OnlineStartTest {
	@Test
	public void splashThenPostsThenTabGroup() {
		ShadowLog.stream = System.out;
		AppRun.servers().feed = String.format(AppRun.FEED, AppRun.item("Un robot", "Thu, 03 Mar 2011 14:05:00 +0100", "Buzz"));
		GeekoActivity activity = AppRun.launch().get();
		AppRun.idle(8000);
		System.out.println(AppRun.texts(activity.getWindow().getDecorView()));
		System.out.println(AppRun.eval("JSON.stringify(gk.model.listPosts(0))"));
	}
}
