/*
 * Keeps raw JSON strings in a two-column table whose auto-increment _id records insertion order.
 * Each instance method opens the database through DatabaseManager and closes it before returning,
 * so BaseDao's constructor must have initialised DatabaseManager first. Writes run inside a
 * transaction.
 */
package com.sollavex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollavex.app.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class CacheBookingDataDao extends BaseDao {
	public final static String TABLENAME = "bookingdata";
	
	private final static String ID = "_id";
	
	private final static String JSONDATA = "json_data";

	public CacheBookingDataDao(Context contenxt) {
		super(contenxt);
	}
	
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + JSONDATA + " NVARCHAR(200)" + ");";
		db.execSQL(sql);
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}
	
	/**
	 * Deletes every cached row in one transaction.
	 */
	public void clean() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.beginTransaction();
		db.delete(TABLENAME, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
	}
	
	public void insertCacheData(String jsonData) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.beginTransaction();
		try {
			db.insert(TABLENAME, null, getContentValues(jsonData));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DatabaseManager.getInstance().closeDatabase();
	}
	
	public int getRecordSize() {
		int count = 0;
		String sql = "select count("+ ID + ") from " + TABLENAME;
		Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
		// A count query always returns exactly one row, so moveToFirst always succeeds here.
		cursor.moveToFirst();
		count = cursor.getInt(0);
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return count;
	}
	
	public List<String> queryCacheList(int limit) {
		List<String> jsonDatas = new ArrayList<String>();
		String sql = "select * from " + TABLENAME + " ORDER BY " + ID + " ASC";
		Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
		// A limit of 0 returns an empty list, and -1 returns every row oldest first. A positive n
		// returns the newest n rows, still oldest first. For example, with 5 rows and a limit of
		// 3, the cursor moves to max(0, 2) = 2 and yields rows 3 to 5. With a limit of 10 it moves
		// to max(0, -5) = 0 and yields all 5.
		if(limit != 0 && cursor.moveToFirst()) {
			// -1 means all records, otherwise only the last "limit" ones
			if(limit != -1) {
				cursor.moveToPosition(Math.max(0, cursor.getCount() - limit));
			}
			do {
				// Column 1 is json_data, because select * puts _id first.
				String item = cursor.getString(1);
				jsonDatas.add(item);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();		
		return jsonDatas;
	}
	
	private ContentValues getContentValues(String jsontData) {
		// A null string gives null values instead of a row holding a null column.
		if(jsontData == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(JSONDATA, jsontData);
		return cv;
	}
}
