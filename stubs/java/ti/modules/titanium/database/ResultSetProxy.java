/* Host stand-in for the app framework's result set, over a cursor placed on its first row. */
package ti.modules.titanium.database;

import android.database.Cursor;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class ResultSetProxy extends KrollProxy {
	private final Cursor cursor;

	public ResultSetProxy(TiContext tiContext, Cursor cursor) {
		super(tiContext);
		this.cursor = cursor;
		cursor.moveToFirst();
	}

	public boolean isValidRow() {
		return !cursor.isClosed() && !cursor.isAfterLast() && cursor.getCount() > 0;
	}

	public boolean next() {
		return cursor.moveToNext();
	}

	public Object field(int index) {
		switch (cursor.getType(index)) {
			case Cursor.FIELD_TYPE_NULL:
				return null;
			case Cursor.FIELD_TYPE_INTEGER:
				return (double) cursor.getLong(index);
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(index);
			default:
				return cursor.getString(index);
		}
	}

	public Object fieldByName(String name) {
		return field(cursor.getColumnIndexOrThrow(name));
	}

	public void close() {
		cursor.close();
	}
}
