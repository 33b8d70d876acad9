/*
 * SQLite helper for the bookmarks store. onCreate builds the single bookmarks table, and onUpgrade
 * drops and rebuilds it, so any version change discards the stored bookmarks.
 */
package com.torrolia.regicomauto_990;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the bookmarks database and creates its table.
 */
public class Database extends SQLiteOpenHelper {

	/**
	 * content_id is text, and BookmarksSectionFragment parses it back into the integer key of the
	 * content maps.
	 */
	private static final String CREATE_BDD = "CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "content_id TEXT NOT NULL, content_type TEXT NOT NULL);";

	public Database(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_BDD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE bookmarks;");
		onCreate(db);
	}
}
