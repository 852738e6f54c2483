package com.quanetix.android.category;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.quanetix.android.UBActivity;

import java.io.File;

/**
 * The categories: a single-table SQLite file, categories.db, in the app data directory. Each row
 * holds the arguments of Category.createCategory. Every query opens its own connection and closes
 * it before returning.
 */
public class CategoriesDB {
	public static final String DB_NAME = "categories.db";
	public static final String DB_TABLE_NAME = "categories";
	public static enum ColumnName { name, version, metaid, ctag, cattype };

	private static CategoriesDB instance;
	private File dbFile;

	/**
	 * Returns the cached instance while categories.db still exists at the path built from the
	 * current data directory; otherwise builds a new one, which creates the file and its table.
	 */
	public static CategoriesDB getCategoriesDB(Context context) {
		File file = new File(UBActivity.getDataDir(context) + DB_NAME);
		if (instance == null || !file.exists()
				|| !instance.dbFile.getAbsolutePath().equals(file.getAbsolutePath()))
			instance = new CategoriesDB(file);
		return instance;
	}

	private CategoriesDB(File dbFile) {
		this.dbFile = dbFile;
		dbFile.getParentFile().mkdirs();

		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME + " ("
					+ ColumnName.name.name() + " TEXT, "
					+ ColumnName.version.name() + " INTEGER, "
					+ ColumnName.metaid.name() + " INTEGER, "
					+ ColumnName.ctag.name() + " INTEGER, "
					+ ColumnName.cattype.name() + " INTEGER)");
		}
		catch (SQLiteException e) {
			Log.e("ub", "CategoriesDB.<init>, " + e);
		}
		finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * @param code the category tag (ctag)
	 * @return the category of the first row whose ctag is code, or null when there is none or
	 *         it is not a ContentCategory
	 */
	public ContentCategory getCategory(Context context, int code) {
		SQLiteDatabase db;
		try {
			db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		catch (SQLiteException e) {
			Log.e("ub", "CategoriesDB.getCategory, " + e);
			return null;
		}

		Category cat = null;
		Cursor cursor = null;
		try {
			cursor = db.query(DB_TABLE_NAME, null, ColumnName.ctag.name() + "=?",
					new String[] { String.valueOf(code) }, null, null, null);
			if (cursor.moveToFirst())
				cat = Category.createCategory(context,
						cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.name.name())),
						cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.version.name())),
						cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.metaid.name())),
						cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.ctag.name())),
						cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.cattype.name())));
		}
		catch (SQLiteException e) {
			Log.e("ub", "CategoriesDB.getCategory, " + e);
		}
		finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}

		return (cat instanceof ContentCategory) ? (ContentCategory) cat : null;
	}
}
