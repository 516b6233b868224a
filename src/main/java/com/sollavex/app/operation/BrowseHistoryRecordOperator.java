/*
 * Keeps a product browsing history in the browse_history_record SQLite table, reached through the
 * shared DatabaseManager. Each database method opens the database, runs its work inside its own
 * transaction, then closes it, so every openDatabase is matched by a closeDatabase. insertRecord
 * first removes any row with the same resortid, which moves a revisited product to the newest
 * position. getAllRecord reads rows by _id descending and stops at the cap, so the newest come
 * first. getRecord and getContentValues map between table columns and ProductData fields.
 */
package com.sollavex.app.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollavex.app.db.DatabaseManager;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史记录表操作辅助类
 * <br/><br/>
 */
public class BrowseHistoryRecordOperator {
	
	/**
	 * Caps the rows returned by getAllRecord and the count reported by getRecordCount; no method
	 * here trims older rows, only deleteAllRecord removes rows in bulk.
	 */
	private static final int MAX_HISTORY_RECORD_COUNT = 20;//最大记录数目
	private static BrowseHistoryRecordOperator sOperator = null;
	
	/**
	 * Lazily creates the single instance; synchronized so two threads calling at once cannot both
	 * see null and build two.
	 */
	public static synchronized BrowseHistoryRecordOperator getInstance()
	{
		if(sOperator == null)
		{
			sOperator = new BrowseHistoryRecordOperator();
		}
		return sOperator;
	}
	
	public List<ProductInfo_V42.ProductData> getAllRecord()
	{
		SQLiteDatabase mSQLiteDatabase = DatabaseManager.getInstance().openDatabase();
		mSQLiteDatabase.beginTransaction();
		// Sorting by _id DESC puts the most recently inserted row first, which is why insertRecord
		// deletes an old row before reinserting.
		Cursor cursor = mSQLiteDatabase.query("browse_history_record", 
                null, null, null, null, null, "_id DESC");
		List<ProductInfo_V42.ProductData> result = new ArrayList<ProductInfo_V42.ProductData>();
		if (cursor.moveToFirst()) 
		{
			int recordNum = 0;
			// The condition advances the cursor before checking the count: with 25 rows it reads
			// rows 1 to 20 and stops, and with 0 rows moveToFirst fails and an empty list is
			// returned.
			do{
				ProductInfo_V42.ProductData record = getRecord(cursor);
				result.add(record);
				recordNum++;
			}while (cursor.moveToNext() && recordNum< MAX_HISTORY_RECORD_COUNT);
		}
		cursor.close();
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}
	
	/**
	 * Reads the row at the cursor's current position and assumes every named column exists in the
	 * table.
	 */
	private ProductInfo_V42.ProductData getRecord(Cursor cursor)
	{
		ProductInfo_V42.ProductData info = new ProductInfo_V42.ProductData();
		
		info.setProductId(cursor.getLong(cursor.getColumnIndex("resortid")));
		info.setChannelLinkId(cursor.getLong(cursor.getColumnIndex("channellinkid")));
		info.setProductName(cursor.getString(cursor.getColumnIndex("resortname")));
		info.setProductTitle(cursor.getString(cursor.getColumnIndex("title")));
		info.setmImageUrl(cursor.getString(cursor.getColumnIndex("imurl")));
		info.setPrice(cursor.getFloat(cursor.getColumnIndex("currentprice")));
		info.setAdress(cursor.getString(cursor.getColumnIndex("address")));
		info.setRetailPrice(cursor.getFloat(cursor.getColumnIndex("retailprice")));
		info.setSaledCount(cursor.getLong(cursor.getColumnIndex("saledcount")));
		info.setCoordinate(cursor.getString(cursor.getColumnIndex("coordinate")));
		info.setProductTitleContent(cursor.getString(cursor.getColumnIndex("titlecontent")));
		info.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
		info.setCityName(cursor.getString(cursor.getColumnIndex("cityname")));
		
		return info;
	}
	/**
	 * 最大 MAX_HISTORY_RECORD_COUNT
	 */
	public int getRecordCount()
	{
		SQLiteDatabase mSQLiteDatabase = DatabaseManager.getInstance().openDatabase();
		mSQLiteDatabase.beginTransaction();
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT COUNT(*) AS count FROM browse_history_record",null);
		// COUNT(*) always yields exactly one row, so moveToFirst needs no check.
		cursor.moveToFirst();
		int recordCount = cursor.getInt(0);
		cursor.close();
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
		
		// Clamps to the same cap getAllRecord uses, so with 35 stored rows this returns 20,
		// matching the list size.
		if(recordCount>=MAX_HISTORY_RECORD_COUNT)
		{
			recordCount = MAX_HISTORY_RECORD_COUNT;
		}
		
		return recordCount;
	}
	
	public void deleteAllRecord()
	{
		SQLiteDatabase mSQLiteDatabase = DatabaseManager.getInstance().openDatabase();
		mSQLiteDatabase.beginTransaction();
		String sql = "DELETE FROM browse_history_record";
		mSQLiteDatabase.execSQL(sql);
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
	}
	
	public void insertRecord(ProductInfo_V42.ProductData info)
	{
		// A null product or a product id of 0 is ignored, so no row is stored without a resortid.
		if(info == null || info.getProductId() == 0)
		{
			return;
		}
		// Deleting the existing row first gives the revisited product a new, higher _id, so it
		// moves to the top of getAllRecord.
		if(isRecordInsert(info.getProductId()))
		{
			deleteRecord(info.getProductId());
		}
		
		SQLiteDatabase mSQLiteDatabase = DatabaseManager.getInstance().openDatabase();
		mSQLiteDatabase.beginTransaction();
		mSQLiteDatabase.insert("browse_history_record", null, getContentValues(info));
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
	}
	
	private void deleteRecord(long resortid)
	{
		SQLiteDatabase mSQLiteDatabase = DatabaseManager.getInstance().openDatabase();
		mSQLiteDatabase.beginTransaction(); 	
		String sql = "DELETE FROM browse_history_record WHERE "
  				+ "resortid" + "='"+resortid+"'";
		mSQLiteDatabase.execSQL(sql);
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();    
		DatabaseManager.getInstance().closeDatabase();
	}
	
	/**
	 * Counts the rows holding this resortid and reports whether there is at least one.
	 */
	private  boolean isRecordInsert(long resortId)
	{
		SQLiteDatabase mSQLiteDatabase = DatabaseManager.getInstance().openDatabase();
		mSQLiteDatabase.beginTransaction();
		
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT COUNT(*) AS count FROM browse_history_record WHERE resortid='" + ""+resortId+"'",null);
		cursor.moveToFirst();
		long recordCount = cursor.getLong(0);
		cursor.close();
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
		return (recordCount>0);
		
	}

	/**
	 * Builds the insert values under the same column names that getRecord reads back.
	 */
	private ContentValues getContentValues(ProductInfo_V42.ProductData info) {
		ContentValues values = new ContentValues();
		
		values.put("resortid", info.getProductId());
		values.put("channellinkid", info.getChannelLinkId());
		values.put("resortname", info.getProductName());
		values.put("title", info.getProductTitle());
		values.put("province", info.getPrice());
		values.put("imurl", info.getmImageUrl());
		values.put("currentprice", info.getPrice());
		values.put("address", info.getAdress());
		values.put("retailprice", info.getRetailPrice());
		values.put("saledcount", info.getSaledCount());
		values.put("coordinate", info.getCoordinate());
		values.put("titlecontent", info.getProductTitleContent());
		values.put("distance", info.getDistance());
		values.put("cityname", info.getCityName());

		return values;
	}
	

}
