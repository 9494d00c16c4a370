/* Host stand-in for the app framework's alert dialog: an Android dialog with its title and message. */
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Context;

public class AlertDialogProxy extends KrollProxy {
	public AlertDialogProxy(TiContext tiContext) {
		super(tiContext);
	}

	/**
	 * Only the title and message are shown, with no buttonNames and no click event, unlike the
	 * framework's alert dialog, which offers buttons and fires click.
	 */
	public void show() {
		Object title = getProperty("title"), message = getProperty("message");
		tiContext.getBridge().alert(title == null ? null : Context.toString(title), message == null ? "" : Context.toString(message));
	}
}
