/*
 * Caches theme items in a SQLite table where each row is tagged with a city string, and also looks
 * rows up by their featureId. createTable and dropTable are static and take the database from the
 * caller. Every instance method opens the database through DatabaseManager and closes it again
 * before returning. Writes that change several rows, as in resetData, run inside one transaction
 * so they commit together. collect and getContentValues are the only mappings between ThemeItem
 * fields and columns.
 */
package com.sollavex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollavex.app.db.DatabaseManager;
import com.sollavex.app.entity.ThemeItem;

import java.util.ArrayList;
import java.util.List;

public class ThemeDao extends BaseDao {

	private static final String tableName = "themes";
	private static final String ID = "_id";
	private static final String IMG_PATH = "img_path";
	private static final String LOCATION = "location";
	/**
	 * The column is named featureId and holds ThemeItem.getFeatureId(); query and remove match
	 * rows on it.
	 */
	private static final String THEMEID = "featureId";
	/**
	 * City tag; deleteTableByTag, queryAllbyTag, queryAllbyTagAndASC, isEmptyTableByTag and
	 * resetData all filter on this column.
	 */
	private static final String TAGCITY = "tagcity";
	private static final String TITLE = "title";
	private static final String TITLE_CONTENT = "subTitle";
	private static final String DESCRIPTION = "description";
	private static final String DISCOUNTRATE = "discountRate";
	private static final String ISALLOWCOUPON = "isAllowCoupon";
	
	public ThemeDao(Context contenxt){
		super(contenxt);
	}
	
    /** 创建表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // featureId is declared LONG and discountRate REAL, so collect reads them with getLong and
        // getDouble.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + tableName + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + TITLE + " NVARCHAR(30), "
                + TITLE_CONTENT + "  NVARCHAR(30), "
                + LOCATION + " NVARCHAR(10), "
                + IMG_PATH + " NVARCHAR(25), "
                + THEMEID + " LONG, "
                + TAGCITY + " NVARCHAR(10), "
                + DESCRIPTION + " NVARCHAR(200), "
                + DISCOUNTRATE + " REAL, "
                + ISALLOWCOUPON + " NVARCHAR(10));";
        db.execSQL(sql);
    }

    /** 删除表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The table name is quoted; with ifExists false, dropping a missing table throws an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + tableName + "'";
        db.execSQL(sql);
    }
    
    /**
     * 删除当前城市对应的数据表数据
     * @param tagCity
     */
    public void deleteTableByTag(String tagCity){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	// The tag is a bound parameter, but String.valueOf turns a null tagCity into the text
    	// "null", so a null argument matches rows tagged "null" and not rows whose tag is SQL
    	// NULL.
    	String sql = "DELETE FROM " +  tableName + " WHERE " +  TAGCITY + "=?";
        db.execSQL(sql, new Object[]{String.valueOf(tagCity)});
        DatabaseManager.getInstance().closeDatabase();
    }

    public List<ThemeItem> queryAllbyTag(String tagCity){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	// Ordering by _id DESC lists the most recently inserted rows first.
    	Cursor cursor = db.query(tableName, null, TAGCITY + "=?", new String[]{tagCity}, null, null, "_id DESC");
    	List<ThemeItem> result = new ArrayList<ThemeItem>();
    	if (cursor.moveToFirst()) {
            do {
            	ThemeItem info = collect(cursor);
                result.add(info);
            } while (cursor.moveToNext());
        }
    	cursor.close();
    	DatabaseManager.getInstance().closeDatabase();
    	return result;
    }
    public List<ThemeItem> queryAll(){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	// Same as queryAllbyTag but over every city, newest _id first.
    	Cursor cursor = db.query(tableName, null, null, null, null, null, "_id DESC");
    	List<ThemeItem> result = new ArrayList<ThemeItem>();
    	if (cursor.moveToFirst()) {
            do {
            	ThemeItem info = collect(cursor);
                result.add(info);
            } while (cursor.moveToNext());
        }
    	cursor.close();
    	DatabaseManager.getInstance().closeDatabase();
    	return result;
    }
    public List<ThemeItem> queryAllbyTagAndASC(String tagCity){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	// No orderBy is passed here, so unlike queryAllbyTag the row order is left to SQLite.
    	Cursor cursor = db.query(tableName, null, TAGCITY + "=?", new String[]{tagCity}, null, null, null);
    	List<ThemeItem> result = new ArrayList<ThemeItem>();
    	if (cursor.moveToFirst()) {
            do {
            	ThemeItem info = collect(cursor);
                result.add(info);
            } while (cursor.moveToNext());
        }
    	cursor.close();
    	DatabaseManager.getInstance().closeDatabase();
    	return result;
    }

    /**
     * Returns true when at least one row has this featureId; only that column is selected because
     * the method only checks for existence. rid must not be null, since Long.toString unboxes it.
     */
    public boolean query(Long rid){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	Cursor cursor = db.query(tableName, new String[]{THEMEID}, THEMEID+"=?", new String[]{Long.toString(rid)}, null, null, null);
    	boolean result;
    	if (cursor.moveToFirst()){
    		result = true;
    	}else{
    		result = false;
    	}
    	cursor.close();
    	DatabaseManager.getInstance().closeDatabase();
    	return result;
    }

    public long getRecordCount(){
    	Cursor cursor;
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	// COUNT(*) always yields exactly one row, so moveToFirst and getLong(0) need no check for
    	// an empty result.
    	cursor = db.rawQuery("SELECT COUNT(*) AS count FROM " + tableName, null);
    	cursor.moveToFirst();
    	long result = cursor.getLong(0);
    	cursor.close();
    	DatabaseManager.getInstance().closeDatabase();
    	return result;
    }

    public boolean isEmptyTableByTag(String tag){
    	Cursor cursor;
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	// Counts only the rows with this tag; the method returns true when the count is 0, for
    	// example for a city that was never loaded.
    	cursor = db.rawQuery("SELECT COUNT(*) AS count FROM " + tableName + " WHERE " + TAGCITY + "=?", new String[]{String.valueOf(tag)});
    	cursor.moveToFirst();
    	long result = cursor.getLong(0);
    	cursor.close();
    	DatabaseManager.getInstance().closeDatabase();
    	return (result == 0);
    }

    public void add(ThemeItem info){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        db.insert(tableName, null, getContentValues(info));
        db.setTransactionSuccessful();
        db.endTransaction();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Replaces the rows of one city: the delete and all inserts commit together at
     * setTransactionSuccessful/endTransaction. For example, tag "A" with 3 old rows and a list of
     * 2 items leaves 2 rows. The tag argument only chooses what is deleted; each new row keeps the
     * tagCity its own item carries.
     */
    public void resetData(List<ThemeItem> infolist, String tag){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        db.delete(tableName, TAGCITY + "=?", new String[]{tag});
        // An empty list leaves the tag's rows deleted and inserts nothing.
        int length = infolist.size();
        for (int i = 0; i < length; i++){
        	db.insert(tableName, null, getContentValues(infolist.get(i)));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        DatabaseManager.getInstance().closeDatabase();
    }

    public void remove(ThemeItem info){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        // Deletes every row whose featureId equals the item's, so duplicate rows with the same id
        // all go.
        db.delete(tableName, THEMEID + "=?", new String[]{Long.toString(info.getFeatureId())});
        db.setTransactionSuccessful();
        db.endTransaction();
        DatabaseManager.getInstance().closeDatabase();
    }
    
    /**
     * Builds a ThemeItem from the row the cursor is on; _id is not copied.
     */
    private ThemeItem collect(Cursor cursor){
    	ThemeItem info = new ThemeItem();
    	info.setImageUrl(cursor.getString(cursor.getColumnIndex(IMG_PATH)));
    	info.setDistrictName(cursor.getString(cursor.getColumnIndex(LOCATION)));
    	info.setTagCity(cursor.getString(cursor.getColumnIndex(TAGCITY)));
    	info.setFeatureId(cursor.getLong(cursor.getColumnIndex(THEMEID)));
    	info.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
    	info.setSubTitle(cursor.getString(cursor.getColumnIndex(TITLE_CONTENT)));
    	info.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
    	info.setDiscountRate(cursor.getDouble(cursor.getColumnIndex(DISCOUNTRATE)));
    	return info;
    }
    
    /**
     * _id is omitted so SQLite assigns it; featureId and discountRate go in as numbers to match
     * the LONG and REAL columns.
     */
    private ContentValues getContentValues(ThemeItem info) {
        ContentValues values = new ContentValues();
        values.put(IMG_PATH, info.getImageUrl());
        values.put(LOCATION, info.getDistrictName());
        values.put(TAGCITY, info.getTagCity());
        values.put(THEMEID, info.getFeatureId());
        values.put(TITLE, info.getTitle());
        values.put(TITLE_CONTENT, info.getSubTitle());
        values.put(DESCRIPTION, info.getDescription());
        values.put(DISCOUNTRATE, info.getDiscountRate());
        return values;
    }
    
}
