/* Host stand-in for the app framework's database: execute binds its parameters; a query gives a result set. */
package ti.modules.titanium.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class DBProxy extends KrollProxy {
	private final SQLiteDatabase db;

	public DBProxy(TiContext tiContext, SQLiteDatabase db) {
		super(tiContext);
		this.db = db;
	}

	public ResultSetProxy execute(String sql, Object... params) {
		if (params.length == 1 && params[0] instanceof List) {
			params = ((List<?>) params[0]).toArray();
		}
		Object[] bound = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			Object p = toJava(params[i], Object.class);
			bound[i] = p instanceof Double && (Double) p == Math.rint((Double) p) ? (Object) ((Double) p).longValue() : p;
		}
		String verb = sql.trim().split("\\s+")[0].toUpperCase();
		if (verb.equals("SELECT")) {
			String[] args = new String[bound.length];
			for (int i = 0; i < bound.length; i++) {
				args[i] = bound[i] == null ? null : bound[i].toString();
			}
			return new ResultSetProxy(tiContext, db.rawQuery(sql, args));
		}
		db.execSQL(sql, bound);
		return null;
	}

	public void close() {
		db.close();
	}
}
