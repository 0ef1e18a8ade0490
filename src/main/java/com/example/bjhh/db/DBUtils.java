package com.example.bjhh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers when each merchant was last viewed ("see") and last dialled ("tel").
 */
public class DBUtils extends SQLiteOpenHelper {

	public DBUtils(Context context) {
		super(context, "bjhh.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// (kind, sid) is the key, so each merchant keeps one row per kind and REPLACE overwrites
		// it.
		db.execSQL("CREATE TABLE record (kind TEXT, sid TEXT, time INTEGER, PRIMARY KEY (kind, sid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean IsSeeHours(String sid, int hours) {
		return isHours("see", sid, hours);
	}

	public boolean IsTelHours(String sid, int hours) {
		return isHours("tel", sid, hours);
	}

	/**
	 * True when sid has no record of this kind or its record is at least hours old; then the
	 * record is set to now.
	 */
	private boolean isHours(String kind, String sid, int hours) {
		SQLiteDatabase db = getWritableDatabase();
		long now = System.currentTimeMillis();
		Cursor c = db.rawQuery("SELECT time FROM record WHERE kind = ? AND sid = ?", new String[] { kind, sid });
		// The limit is computed in long milliseconds; for example 24 hours is 86,400,000. With
		// hours 0 the check always passes.
		boolean passed = !c.moveToFirst() || now - c.getLong(0) >= hours * 3600000L;
		c.close();
		if (passed) {
			db.execSQL("REPLACE INTO record VALUES (?, ?, ?)", new Object[] { kind, sid, now });
		}
		return passed;
	}
}
