package com.oblaren.inputmethod.mdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of which installed word libraries are in use: one row a library name.
 */
public class MdbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "mdb.db";
	private static final String TABLE = "mdb_using";

	public MdbOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, is_using INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores whether the library is in use, replacing what was stored for it.
	 */
	public final void insert(String name, boolean using) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("is_using", using ? 1 : 0);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Whether the library is in use, or null when nothing is stored for it.
	 */
	public final Boolean isUsing(String name) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "is_using" }, "name = ?",
				new String[] { name }, null, null, null);
		try {
			return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : null;
		} finally {
			cursor.close();
		}
	}

	public final void delete(String name) {
		getWritableDatabase().delete(TABLE, "name = ?", new String[] { name });
	}
}
