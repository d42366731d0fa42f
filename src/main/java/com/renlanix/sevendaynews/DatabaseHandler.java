/*
 * Keeps news items as rows of one SQLite table, Results, and tells whether a network connection is
 * active. addContact writes one News as a row, and getAllContacts reads every row back as News in
 * insert order. Each call opens its own database handle and closes it before returning. The table
 * name is passed in, but onCreate only ever creates Results.
 */
package com.renlanix.sevendaynews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the news in the table Results, and tells whether the network is up.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "sevendaynews";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: getAllContacts reads the autoincrement id at index 0 and name
		// through seen at indexes 1 to 5, so a new column must go after seen or those indexes must
		// change.
		db.execSQL("CREATE TABLE Results (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, link TEXT, code TEXT, seen TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addContact(News news, String table) {
		ContentValues values = new ContentValues();
		values.put("name", news.getName());
		values.put("date", news.getDate());
		values.put("link", news.getLink());
		values.put("code", news.getCode());
		values.put("seen", news.getSeen());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(table, null, values);
		db.close();
	}

	public List<News> getAllContacts(String table) {
		List<News> list = new ArrayList<News>();
		SQLiteDatabase db = getReadableDatabase();
		// Rows are ordered by id, which is insert order: MainActivityTest adds First and then
		// Second, and reads Second back at position 1.
		Cursor cursor = db.query(table, new String[] { "id", "name", "date", "link", "code", "seen" }, null, null,
				null, null, "id");
		while (cursor.moveToNext()) {
			News news = new News(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
					cursor.getString(5));
			news.setID(cursor.getInt(0));
			list.add(news);
		}
		cursor.close();
		db.close();
		return list;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline, so
		// MainActivityTest.setNetwork(false) makes this return false.
		return info != null && info.isConnected();
	}
}
