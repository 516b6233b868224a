/*
 * Stores open-event records (task id, open type, open time, city code) in one SQLite table and
 * reads them back as StatisticsOpenDevice objects. createTable and dropTable are static and act on
 * a database handed in by the caller. Each instance method gets its database from
 * DatabaseManager.getInstance().openDatabase() and calls closeDatabase() when finished. collect
 * and getContentValues are the only places that map entity fields to column names, so a new column
 * has to be added to both and to createTable. queryAll, insert and deleteAll work on the whole
 * table with no filter.
 */
package com.sollavex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollavex.app.db.DatabaseManager;
import com.sollavex.app.entity.StatisticsOpenDevice;

import java.util.ArrayList;
import java.util.List;

public class StatisticsOpernRecordDao extends BaseDao {
	
	/**
	 * Column names used by the CREATE statement, collect and getContentValues; _id is filled by
	 * AUTOINCREMENT and is never copied to or from the entity.
	 */
	protected static final String FIELD_ID = "_id";
	protected static final String FIELD_TASK_ID = "task_id";
	protected static final String FIELD_OPEN_TYPE = "open_type";
	protected static final String FIELD_OPEN_TIME = "open_time";
	protected static final String FIELD_CITY_CODE = "city_code";
	
	private static final String TABLENAME = "statistics_openrecord";
	
	public StatisticsOpernRecordDao(Context contenxt){
		super(contenxt);
	}
	
	/** 创建表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the IF NOT EXISTS clause makes a repeat call a no-op instead of
        // an SQL error.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + TABLENAME + " (" +
                FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + FIELD_OPEN_TYPE + " INTEGER , "
                + FIELD_TASK_ID + " NVARCHAR(36) , "
                + FIELD_OPEN_TIME + " NVARCHAR(26) , "
                + FIELD_CITY_CODE + " NVARCHAR(18));";
        db.execSQL(sql);
    }

    /** 删除表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }
    
    /**
     * Copies the row the cursor is on, looking each column up by name, so the cursor must already
     * sit on a valid row.
     */
    private StatisticsOpenDevice collect(Cursor cursor){
    	StatisticsOpenDevice record = new StatisticsOpenDevice();
    	record.setTask_id(cursor.getString(cursor.getColumnIndex(FIELD_TASK_ID)));
    	record.setOpen_type(cursor.getInt(cursor.getColumnIndex(FIELD_OPEN_TYPE)));
    	record.setOpen_time(cursor.getString(cursor.getColumnIndex(FIELD_OPEN_TIME)));
    	record.setCity_code(cursor.getString(cursor.getColumnIndex(FIELD_CITY_CODE)));		
    	return record;
    }
    
    /**
     * _id is left out so that SQLite assigns a fresh id on every insert.
     */
    private ContentValues getContentValues(StatisticsOpenDevice record){
    	ContentValues values = new ContentValues();
    	values.put(FIELD_TASK_ID, record.getTask_id());
        values.put(FIELD_OPEN_TYPE, record.getOpen_type());
        values.put(FIELD_OPEN_TIME, record.getOpen_time());
        values.put(FIELD_CITY_CODE, record.getCity_code());
        return values;
    }
    
    public List<StatisticsOpenDevice> queryAll(){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	// Null columns, selection and order mean every column of every row, in whatever order
    	// SQLite returns them.
    	Cursor cursor = db.query(TABLENAME, null, null, null, null, null, null);
    	List<StatisticsOpenDevice> result = new ArrayList<StatisticsOpenDevice>();
    	// moveToFirst is false on an empty table, so the loop is skipped and an empty list is
    	// returned.
    	if (cursor.moveToFirst()) {
            do {
            	StatisticsOpenDevice record = collect(cursor);
                result.add(record);
            } while (cursor.moveToNext());
        }
    	// The cursor is closed before the database is given back to DatabaseManager.
    	cursor.close();
    	DatabaseManager.getInstance().closeDatabase();
    	return result;
    }
   
    
    public void insert(StatisticsOpenDevice record){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The insert is committed only because setTransactionSuccessful is called before
        // endTransaction; without that call endTransaction rolls it back.
        db.beginTransaction();
        db.insert(TABLENAME, null, getContentValues(record));
        db.setTransactionSuccessful();
        db.endTransaction();
        DatabaseManager.getInstance().closeDatabase();
    }
    
	public void deleteAll(){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        // A null where clause deletes every row in the table.
        db.delete(TABLENAME, null, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        DatabaseManager.getInstance().closeDatabase();
	}
}
