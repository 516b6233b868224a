/*
 * Queues statistics records in a local SQLite table, each stored as one JSON string made by Gson.
 * Records are added one at a time or as a list. takeAndWipeData reads them all and then deletes
 * every row inside the same transaction, so the read and the deletion are committed together. Rows
 * whose JSON fails to parse are dropped on read.
 */
package com.sollavex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sollavex.app.db.DatabaseManager;
import com.sollavex.model.entity.statistics.SttsRecord;

import java.util.ArrayList;
import java.util.List;

public class StatisticsInfoRecordDao extends BaseDao{
	private static final String TABLENAME="statistics_info_record";
	/**表内id*/
	private static final String FIELD_ID  = BaseColumns._ID;
	/**记录的内容，以json方式存储*/
	private static final String FIELD_RECORD_CONTENT      = "record_cotent";
	
	/**
	 * Only one data column; SQLite does not enforce the NVARCHAR(68) length, so longer JSON is
	 * kept whole.
	 */
	private static final String CRE_SQL= 
			" (" +FIELD_ID			+" INTEGER PRIMARY KEY AUTOINCREMENT" +
			" ,"+ FIELD_RECORD_CONTENT+" NVARCHAR(68)" +
			");";
	
	public StatisticsInfoRecordDao(Context contenxt){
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

	/**插入一条记录*/
	public void insertRecord(SttsRecord record){
		// A null record is ignored rather than stored.
		if (record != null) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			sqliteDB.beginTransaction();
			sqliteDB.insert(TABLENAME, null, getContentValues(record));
			sqliteDB.setTransactionSuccessful();
			sqliteDB.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	/**插入多条记录*/
	public void insertRecordList(List<SttsRecord> recordList){
		// A null or empty list does nothing; otherwise all inserts are committed as one
		// transaction.
		if (recordList != null && recordList.size() != 0) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			sqliteDB.beginTransaction();
			for (SttsRecord record : recordList) 
				sqliteDB.insert(TABLENAME, null, getContentValues(record));
			sqliteDB.setTransactionSuccessful();
			sqliteDB.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	/**取出所有记录，再把数据清空*/
	public List<SttsRecord> takeAndWipeData(){
		SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
		sqliteDB.beginTransaction();
		// Sorted by _id descending, so the newest records are first in the returned list.
		Cursor cursor = sqliteDB.query(TABLENAME, null, null, null, null, null, FIELD_ID + " DESC");
		List<SttsRecord> resultList = new ArrayList<SttsRecord>();
		if (cursor.moveToFirst()) {
			do {
				SttsRecord record = collect(cursor);
				if (record != null)
					resultList.add(record);
			}while(cursor.moveToNext());
		}
		cursor.close();
		// Runs after the cursor is closed and inside the same transaction as the read, deleting
		// every row, including those whose JSON could not be parsed.
		sqliteDB.delete(TABLENAME, null, null);
		sqliteDB.setTransactionSuccessful();
		sqliteDB.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
		return resultList;
	}
	
	private SttsRecord collect(Cursor cursor){
		// Gson returns null for null content, and JsonSyntaxException is swallowed for malformed
		// content; either way the caller gets null and skips the row.
		String record_content = cursor.getString(cursor.getColumnIndex(FIELD_RECORD_CONTENT));
		Gson gson = new Gson();
		SttsRecord result = null;
		try {
			result = gson.fromJson(record_content, SttsRecord.class);
		} catch (JsonSyntaxException e) {
			//json已损坏，忽略该条记录
		}
		return result;
	}
	
	private ContentValues getContentValues(SttsRecord record){
		Gson gson = new Gson();
		// The whole record is serialized to JSON and stored in the single content column.
		String record_content = gson.toJson(record);
		ContentValues values=new ContentValues();
		values.put(FIELD_RECORD_CONTENT, record_content);
		return values;
	}
	
}
