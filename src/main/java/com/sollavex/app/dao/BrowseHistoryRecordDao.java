/*
 * Defines the schema of the browse-history table: one constant per column name and static methods
 * that create or drop the table. The same constants are meant to be used when building queries
 * against it, so renaming a column here changes both the schema and any code that uses the
 * constant.
 */
package com.sollavex.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BrowseHistoryRecordDao extends BaseDao {
	
	public final static String		TABLE_NAME =  "browse_history_record";

	public final static String		ID = "_id";

	public final static String		RESORTID = "resortid";
	
	public final static String		CHANNELLINKID = "channellinkid";
	
	public final static String		RESORTNAME = "resortname";
	
	public final static String		TITLE = "title";
	
	public final static String		PROVINCE = "province";
	
	public final static String		IMURL = "imurl";
	
	public final static String		CURRENTPRICE = "currentprice";
	
	public final static String		ADDRESS = "address";
	
	public final static String		CITYNAME = "cityname";
	
	public final static String		RETAILDISCOUNTRATE = "retaildiscountrate";
	
	public final static String		RETAILPRICE = "retailprice";
	
	public final static String		SALEDCOUNT = "saledcount";
	
	public final static String		DETAILADDRESS = "detailaddress";
	
	public final static String		COORDINATE = "coordinate";
	
	public final static String		TITLECONTENT = "titlecontent";
	
	public final static String		ISCOUPON = "iscoupon";
	
	public final static String		ISPROMOTION = "ispromotion";


	
	public final static String 		DISTANCE = "distance";
	
	public final static String		TAGCITY = "tagcity";
	
	public BrowseHistoryRecordDao(Context contenxt) {
		super(contenxt);
	}
	
	/**
	 * With ifNotExists set, calling this on a database that already has the table does nothing
	 * instead of failing. The _id column auto-increments, so rows keep insertion order. The coupon
	 * and promotion flags are declared as BLOB columns.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLE_NAME + " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ RESORTID + " INTEGER , " 
				+ CHANNELLINKID + " INTEGER , " 
				+ RESORTNAME + " NVARCHAR(20) , " 
				+ TITLE + " NVARCHAR(20) , " 
				+ PROVINCE + " NVARCHAR(20) , " 
				+ IMURL + " NVARCHAR(200) , " 
				+ CURRENTPRICE + " DOUBLE , " 
				+ ADDRESS + " NVARCHAR(200) , " 
				+ CITYNAME + " NVARCHAR(200) , " 
				+ RETAILDISCOUNTRATE + " NVARCHAR(200) , " 
				+ RETAILPRICE + " DOUBLE , " 
				+ SALEDCOUNT + " INTEGER , " 
				+ DETAILADDRESS + " NVARCHAR(200) , "
				+ COORDINATE + " NVARCHAR(200) , "
				+ TITLECONTENT + " NVARCHAR(50) , "
				+ ISCOUPON + " BLOB , "
				+ ISPROMOTION + " BLOB , "
				+ DISTANCE + " NVARCHAR(20) , "
				+ TAGCITY + " NVARCHAR(20)"
				+ ");";
		db.execSQL(sql);
	}

	/**
	 * The table name is quoted, and with ifExists set, dropping a missing table is not an error.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLE_NAME + "'";
		db.execSQL(sql);
	}
}
