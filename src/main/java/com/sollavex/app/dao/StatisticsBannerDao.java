/*
 * Keeps banner click records in a local SQLite table of banner id, alias, click time and city
 * code. createTable and dropTable manage the schema. insert adds one record, queryAll reads them
 * all back, and deleteAll clears the table, each opening the database through DatabaseManager and
 * closing it afterwards.
 */
package com.sollavex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sollavex.app.db.DatabaseManager;
import com.sollavex.app.entity.StatisticsBanner;

import java.util.ArrayList;
import java.util.List;

public class StatisticsBannerDao extends BaseDao{
	private static final String TABLENAME="statistics_banner";
	/**表内id*/
	protected static final String FIELD_ID 			    = BaseColumns._ID;
	/**banner的id*/
	protected static final String FIELD_BANNER_ID 	    = "banner_id";
	/**banner的别名*/
	protected static final String FIELD_BANNER_ALIAS 	= "banner_alias";
	/**记录的时间*/
	protected static final String FIELD_CLICK_TIME      = "click_time";
	/**城市code码*/
	protected static final String FIELD_CITY_CODE       = "city_code";
	
	/**
	 * SQLite does not enforce the NVARCHAR lengths, so longer aliases, times or city codes are
	 * stored whole.
	 */
	private static final String CRE_SQL= 
			" (" +FIELD_ID			+ " INTEGER PRIMARY KEY AUTOINCREMENT" +
			" , "+ FIELD_BANNER_ID+   " LONG" +
			" , "+ FIELD_BANNER_ALIAS+" NVARCHAR(18)" +
			" , "+ FIELD_CLICK_TIME + " NVARCHAR(26)" +
			" , "+ FIELD_CITY_CODE  + " NVARCHAR(18)" +
			");";
	
	public StatisticsBannerDao(Context contenxt){
		super(contenxt);
	}

	public static void createTable(SQLiteDatabase db,boolean ifNotExists){
		String sql="CREATE TABLE "
			+(ifNotExists?"IF NOT EXISTS ":"")
			+TABLENAME
			+CRE_SQL;
		db.execSQL(sql);
	}

	public static void dropTable(SQLiteDatabase db,boolean ifExists){
		String sql="DROP TABLE "
			+(ifExists?"IF EXISTS ":"")
			+"'" + TABLENAME+"'";
		db.execSQL(sql);
	}

	/**
	 * The _id column is not copied into the entity, so records read back cannot be matched to a
	 * single row.
	 */
	private StatisticsBanner collect(Cursor cursor){
		StatisticsBanner record=new StatisticsBanner();
		record.setBanner_id(cursor.getLong(cursor.getColumnIndex(FIELD_BANNER_ID)));
		record.setBanner_alias(cursor.getString(cursor.getColumnIndex(FIELD_BANNER_ALIAS)));
		record.setClick_time(cursor.getString(cursor.getColumnIndex(FIELD_CLICK_TIME)));
		record.setCity_code(cursor.getString(cursor.getColumnIndex(FIELD_CITY_CODE)));
		return record;
	}
	
	private ContentValues getContentValues(StatisticsBanner record){
		ContentValues values=new ContentValues();
		values.put(FIELD_BANNER_ID, record.getBanner_id());
		values.put(FIELD_BANNER_ALIAS, record.getBanner_alias());
		values.put(FIELD_CLICK_TIME, record.getClick_time());
		values.put(FIELD_CITY_CODE, record.getCity_code());
		return values;
	}
	
	/**取出所有记录*/
	public List<StatisticsBanner> queryAll(){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		// No selection and no order: every record comes back in scan order, and an empty table
		// yields an empty list.
		Cursor cursor=sqliteDB.query(TABLENAME, null, null, null, null, null, null);
		List<StatisticsBanner> result = new ArrayList<StatisticsBanner>();
		if (cursor.moveToFirst()) {
			do {
				StatisticsBanner record=collect(cursor);
				result.add(record);
			}while(cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}
	
	/**插入一条记录*/
	public void insert(StatisticsBanner record){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		sqliteDB.beginTransaction();
		// _id is not in the values, so SQLite assigns it by AUTOINCREMENT.
		sqliteDB.insert(TABLENAME, null, getContentValues(record));
		sqliteDB.setTransactionSuccessful();
		sqliteDB.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
	}
	
	/**清空所有数据*/
	public void deleteAll(){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		sqliteDB.beginTransaction();
		// A null where clause deletes every row; with AUTOINCREMENT, later ids keep counting up
		// from the highest ever used rather than restarting at 1.
		sqliteDB.delete(TABLENAME,null,null);
		sqliteDB.setTransactionSuccessful();
		sqliteDB.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
	}
}
