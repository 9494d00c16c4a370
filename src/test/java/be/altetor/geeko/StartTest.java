/*
 * Checks that launching runs the app script with the expected system properties, modules and gk
 * namespace, then probes the small gk helpers through eval. The helper cases pin down edge
 * behavior: mixin into null, combine leaving its first argument unchanged, locale with no matching
 * entry, and os falling back to def or calling a function entry with the options object as this.
 */
package be.altetor.geeko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1, the start, and job 16, the gk helpers of geeko.js. */
public class StartTest extends AppRun {
	@Test
	public void startRunsTheAppScriptThroughGeekoJs() {
		launch();
		TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
		assertEquals("production", app.getSystemProperties().getString("ti.deploytype", null));
		assertEquals(32768, app.getSystemProperties().getInt("ti.android.threadstacksize", 0));
		// the fourteen of bootModules, each reached as Ti.<Name>, and the tracking module app.js requires
		assertEquals(15, app.getModules().size());
		// Ti and Titanium must hold the same object for each name, and app4free must be the very
		// object require returns for the tracking module.
		assertEquals(true, eval("['Locale', 'App', 'Analytics', 'API', 'XML', 'Network', 'Media', 'Platform', 'JSON', 'Android',"
				+ " 'Facebook', 'Database', 'UI', 'Filesystem'].every(function(name) { return Ti[name] === Titanium[name]"
				+ " && Ti[name] instanceof Object; }) && app4free === require('ti.adforscreen.tracker')"));
		assertEquals("object,object,object,function,function", eval(
				"[typeof gk.config, typeof gk.ui, typeof gk.model, typeof gk.fbShare, typeof gk.date.humaneDate].join()"));
		assertTrue(screen().contains("A la une"));
	}

	@Test
	public void helpersMixCombinePickTheLocaleAndTheOs() {
		launch();
		assertEquals("{\"a\":1,\"b\":2}", eval("var t = {a: 1}; gk.mixin(t, {b: 2}); JSON.stringify(t)"));
		// mixin with a null target returns a new object holding the source's fields.
		assertEquals("{\"b\":2}", eval("JSON.stringify(gk.mixin(null, {b: 2}))"));
		// combine builds a new object in which later arguments win; the first argument keeps a: 1.
		assertEquals("{\"a\":2,\"b\":3}|{\"a\":1}", eval("var one = {a: 1}; JSON.stringify(gk.combine(one, {a: 2}, {b: 3})) + '|' + JSON.stringify(one)"));
		assertEquals("Hello", eval("gk.locale({fr: 'Bonjour', def: 'Hello'})"));
		// The locale here is not fr, so def is taken, and with no def entry the result is null.
		assertEquals("null", eval("String(gk.locale({fr: 'Bonjour'}))"));
		// os takes the android entry; an iphone entry is ignored and def wins; a function entry is
		// called with the options object as this.
		assertEquals("false", eval("String(gk.os({android: false, def: true}))"));
		assertEquals("true", eval("String(gk.os({iphone: false, def: true}))"));
		assertEquals("droid", eval("gk.os({android: function() { return this.name; }, name: 'droid'})"));
	}
}
