package be.altetor.geeko;

import static org.junit.Assert.assertEquals;

import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsThroughTheAppScript() {
		ShadowLog.stream = System.out;
		GeekoActivity activity = Robolectric.buildActivity(GeekoActivity.class).setup().get();
		TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
		assertEquals("production", app.getSystemProperties().getString("ti.deploytype", null));
		assertEquals(14, app.getModules().size());
	}
}
