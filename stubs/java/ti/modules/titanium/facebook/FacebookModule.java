/*
 * Sign-in service stand-in for the app framework's Ti.Facebook (no Facebook service is reached): signed
 * out, with a plain login button. Only a test's own call (signInForTest) signs it in; a publication is
 * recorded and answered as done.
 */
package ti.modules.titanium.facebook;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import ti.modules.titanium.ui.ViewProxy;

public class FacebookModule extends KrollModule {
	private static boolean loggedIn;
	private static final List<String> PUBLISHED = new ArrayList<>();

	public FacebookModule(TiContext tiContext) {
		super(tiContext);
	}

	public static void signInForTest(boolean signedIn) {
		loggedIn = signedIn;
	}

	public static List<String> getPublished() {
		return PUBLISHED;
	}

	public boolean getLoggedIn() {
		return loggedIn;
	}

	public ViewProxy createLoginButton(Object dict) {
		ViewProxy button = new ViewProxy(tiContext, "Button");
		button.put("title", button, "Facebook");
		button.applyProperties(dict);
		return button;
	}

	/** Publishes to the graph path when signed in; the callback gets success or the error. */
	public void requestWithGraphPath(String path, Object params, String method, Function callback) {
		Scriptable result = tiContext.getBridge().newObject();
		result.put("success", result, loggedIn);
		if (loggedIn) {
			Object message = params instanceof Scriptable ? ((Scriptable) params).get("message", (Scriptable) params) : null;
			PUBLISHED.add(path + " " + message);
			// The id handed back is the running count of recorded publications, whereas the
			// framework's module returns the Graph API's own response from Facebook.
			result.put("result", result, "{\"id\":\"" + PUBLISHED.size() + "\"}");
		} else {
			result.put("error", result, "not signed in");
		}
		if (callback != null) {
			tiContext.getBridge().callFunction(callback, this, result);
		}
	}
}
