/*
 * Stores holiday dates as yyyy-MM-dd strings together with a holiday flag and a name. The whole
 * set is replaced at once, and it is read back one calendar month at a time as a list or as a map
 * keyed by date. Each method opens the database through DatabaseManager and closes it before
 * returning. Because the stored dates are fixed-width strings, plain string comparison in SQL
 * orders them as dates.
 */
package com.sollavex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.DatabaseManager;
import com.sollavex.model.db.gen.Holiday;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayDao extends BaseDao {

	final static String TABLENAME = "holidays";
	private static final String ID = "_id";
	private static final String DATETIME = "datestr";
	private static final String ISHOLIDAY = "isholiday";
	private static final String NAME = "name";
	
	public HolidayDao(Context contenxt) {
		super(contenxt);
	}

	/**
	 * The datestr column is declared as DATE, but it holds the 10-character strings written by
	 * getContentValues.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + DATETIME + " DATE , " + ISHOLIDAY + " BOOLEAN , " + NAME + " NVARCHAR(12)" + ");";
		db.execSQL(sql);
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}
	
	/**
	 * Removes every holiday row in one transaction.
	 */
	public void clean() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.beginTransaction();
		db.delete(TABLENAME, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
	}
	
	/**
	 * The delete and all the inserts share one transaction, so the table is swapped from the old
	 * set to the new one as a single step. An empty list simply leaves the table empty.
	 */
	public void resetHolidayList(List<Holiday> hlist) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.beginTransaction();
		db.delete(TABLENAME, null, null);
		
		int size = hlist.size();
		for(int i = 0; i < size; i++) {
			db.insert(TABLENAME, null, getContentValues(hlist.get(i)));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
	}
	
	/**
	 * Returns the holidays of the month containing startCal in date order, or null rather than an
	 * empty list when the month has none. For a startCal in February 2024, the range is 2024-02-01
	 * to 2024-02-29. The caller's Calendar is copied, so it is not changed.
	 */
	public List<Holiday> queryByDate(Calendar startCal) {
		List<Holiday> holidays = null;
		Calendar starCalCp = YcfDateUtils.getCalendarInstance();
		starCalCp.setTime(startCal.getTime());
		starCalCp.set(Calendar.DATE, 1);
		String startdate = YcfDateUtils.getCalendarString("yyyy-MM-dd", starCalCp);
		
		// getActualMaximum gives the real last day of that month, including 29 in a leap February.
		starCalCp.set(Calendar.DATE, starCalCp.getActualMaximum(Calendar.DATE));
		String enddate = YcfDateUtils.getCalendarString("yyyy-MM-dd", starCalCp);
		
		String sql = "SELECT * FROM " + TABLENAME + " WHERE " + DATETIME + " >= '" + startdate + "' AND " + DATETIME + " <= '" + enddate + "' ORDER BY " + DATETIME + " ASC";
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()) {
			holidays = new ArrayList<Holiday>();
			do {
				Holiday info = collect(cursor);
				holidays.add(info);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return holidays;
	}
	
	private Holiday collect(Cursor cursor) {
		Holiday info = new Holiday();
		info.setDate(cursor.getString(cursor.getColumnIndex(DATETIME)));
		// The boolean is written through ContentValues and read back as an integer, where any
		// nonzero value means a holiday.
		info.setIsHoliday(cursor.getInt(cursor.getColumnIndex(ISHOLIDAY)) == 0 ? false : true);
		info.setName(cursor.getString(cursor.getColumnIndex(NAME)));
		return info;
	}
	
	private ContentValues getContentValues(Holiday info) {
		ContentValues cv = new ContentValues();
		// Only the first 10 characters, yyyy-MM-dd, are kept, so every date must be at least that
		// long. This keeps the stored strings comparable with the query bounds.
		cv.put(DATETIME, new String(info.getDate().substring(0, 10)));
		cv.put(ISHOLIDAY, info.getIsHoliday());
		cv.put(NAME, info.getName());
		return cv;
	}

	
	/**
	 * Covers the same month range as queryByDate, but keys each holiday by its stored date string.
	 * It returns null when the month has no rows, and a later row with a duplicate date replaces
	 * the earlier one.
	 */
	public Map<String, Holiday> queryByCal(Calendar startCal) {
		Map<String, Holiday> holidays = null;
		Calendar starCalCp = YcfDateUtils.getCalendarInstance();
		starCalCp.setTime(startCal.getTime());
		starCalCp.set(Calendar.DATE, 1);
		String startdate = YcfDateUtils.getCalendarString("yyyy-MM-dd", starCalCp);
		
		starCalCp.set(Calendar.DATE, starCalCp.getActualMaximum(Calendar.DATE));
		String enddate = YcfDateUtils.getCalendarString("yyyy-MM-dd", starCalCp);
		
		String sql = "SELECT * FROM " + TABLENAME + " WHERE " + DATETIME + " >= '" + startdate + "' AND " + DATETIME + " <= '" + enddate + "' ORDER BY " + DATETIME + " ASC";
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()) {
			holidays = new HashMap<String, Holiday>();
			do {
				Holiday info = collect(cursor);
				holidays.put(info.getDate(), info);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return holidays;
	}
}
