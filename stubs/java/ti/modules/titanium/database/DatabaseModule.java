/* Host stand-in for the app framework's Ti.Database, over Android's SQLite. */
package ti.modules.titanium.database;

import android.content.Context;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class DatabaseModule extends KrollModule {
	public DatabaseModule(TiContext tiContext) {
		super(tiContext);
	}

	public DBProxy open(String name) {
		return new DBProxy(tiContext, getContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
	}
}
