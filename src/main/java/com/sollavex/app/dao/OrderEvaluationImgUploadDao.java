/*
 * Stores the images attached to order evaluations in a local SQLite table, one row per image with
 * its product, comment and order ids, image id, display number, local path and key. The static
 * createTable and dropTable build or remove the schema from CRE_SQL. Each instance method opens
 * the shared database from DatabaseManager, runs one query or one transaction, and closes it again
 * before returning. Row is the in-memory record, and collect and getContentValues convert between
 * it and the columns named in CRE_SQL.
 */
package com.sollavex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sollavex.app.common.MediaUtils;
import com.sollavex.app.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public final class OrderEvaluationImgUploadDao 
	extends BaseDao{
	private static final String TABLE_NAME = "order_evaluation_img_upload";
	static final String ID 			= BaseColumns._ID;
	static final String PRODUCT_ID 	= "product_id";
	static final String COMMENT_ID 	= "comment_id";
	static final String ORDER_ID 	= "order_id";
	static final String IMG_ID 		= "img_id";
	static final String DISPLAY_NO 	= "display_no";
	/**
	 * 图片本地路徑
	 */
	static final String IMG_PATH 	= "img_path";
	/**
	 * 图片秘钥
	 */
	static final String SECURITY_KEY= "security_key";
	
	/**
	 * Column list appended to the table name by createTable; SQLite gives the LONG columns NUMERIC
	 * affinity, and _id is assigned by AUTOINCREMENT, never taken from a Row.
	 */
	private static final String CRE_SQL= 
			" (" +
			ID			+" INTEGER PRIMARY KEY AUTOINCREMENT" +
			" , "+ PRODUCT_ID	+" LONG"+
			", "+ COMMENT_ID	+" LONG"+
			", "+ ORDER_ID		+" LONG"+
			", "+ IMG_ID		+" TEXT"+
			", "+ DISPLAY_NO	+" INTEGER"+
			","+ IMG_PATH		+" TEXT"+
			","+ SECURITY_KEY	+" TEXT"+
			");";
	
	public static void createTable(SQLiteDatabase db,boolean ifNotExists){
		// With ifNotExists true this yields CREATE TABLE IF NOT EXISTS order_evaluation_img_upload
		// (_id INTEGER PRIMARY KEY AUTOINCREMENT , product_id LONG, ...);, so repeated calls do
		// not fail.
		String sql="CREATE TABLE "
		+(ifNotExists?"IF NOT EXISTS ":"")
		+TABLE_NAME
		+CRE_SQL;
		db.execSQL(sql);
	}

	public static void dropTable(SQLiteDatabase db,boolean ifExists){
		String sql="DROP TABLE "
			+(ifExists?"IF EXISTS ":"")
			+"'" + TABLE_NAME+"'";
		db.execSQL(sql);
	}
	
	public OrderEvaluationImgUploadDao(Context contenxt){
		super(contenxt);
	}
	    
	/**
	 * 取得本地的所有评论订单图片信息
	 * @return
	 */
	public List<Row> queryAll(){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		Cursor cursor=sqliteDB.query(TABLE_NAME,null,null,null,null,null,null);
		List<Row> result=new ArrayList<Row>();
		// An empty table leaves moveToFirst false and returns an empty list; rows come in no
		// declared order.
		if(cursor.moveToFirst()){
			do {
				Row record=collect(cursor);
				result.add(record);
			}while(cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}
	
	/**
	 * 插入图片数据
	 * @param r
	 */
    public void insert(Row r){
    	SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
    	sqliteDB.beginTransaction();
    	// The new row id is written back into r so a later update or remove can find it;
    	// SQLiteDatabase.insert returns -1 on failure, which then becomes r.id.
    	r.id=(int)sqliteDB.insert(TABLE_NAME,null,getContentValues(r));
    	// Marking success before endTransaction commits the insert; without it endTransaction
    	// rolls back.
    	sqliteDB.setTransactionSuccessful();
    	sqliteDB.endTransaction();
    	DatabaseManager.getInstance().closeDatabase();
    }
    
    /**
     * 更新图片数据
     * @param r
     */
    public void update(Row r){
    	SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
    	sqliteDB.beginTransaction();
    	// Matches only on _id, so r.id must come from insert or queryAll; every stored column is
    	// overwritten from r.
    	sqliteDB.update(TABLE_NAME,getContentValues(r),ID+"="+String.valueOf(r.id),null);
    	sqliteDB.setTransactionSuccessful();
    	sqliteDB.endTransaction();
    	DatabaseManager.getInstance().closeDatabase();
    }
    
    /**
     * 删除图片数据
     * @param r
     */
    public void remove(Row r){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		sqliteDB.beginTransaction();
		// Only r.id is used; if no row has that id, nothing is deleted.
		sqliteDB.delete(TABLE_NAME,ID+"=?",new String[]{String.valueOf(r.id)});
		sqliteDB.setTransactionSuccessful();
		sqliteDB.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
    }
    
    /**
     * 获取查询到的数据
     * @param cursor
     * @return
     */
    private Row collect(Cursor cursor){
    	Row r=new Row();
    	r.id=cursor.getInt(cursor.getColumnIndex(ID));
    	r.product_id=cursor.getLong(cursor.getColumnIndex(PRODUCT_ID));
    	r.comment_id=cursor.getLong(cursor.getColumnIndex(COMMENT_ID));
    	r.order_id=cursor.getLong(cursor.getColumnIndex(ORDER_ID));
    	r.img_id=cursor.getString(cursor.getColumnIndex(IMG_ID));
    	r.display_no=cursor.getInt(cursor.getColumnIndex(DISPLAY_NO));
    	r.img_path=cursor.getString(cursor.getColumnIndex(IMG_PATH));
    	r.security_key=cursor.getString(cursor.getColumnIndex(SECURITY_KEY));
    	return r;
    }
    
    /**
     * 设置插入数据的键值
     * @param r
     * @return
     */
    private ContentValues getContentValues(Row r){
    	ContentValues cv=new ContentValues();
    	cv.put(PRODUCT_ID, r.product_id);
    	cv.put(COMMENT_ID, r.comment_id);
    	cv.put(ORDER_ID, r.order_id);
    	cv.put(IMG_ID, r.img_id);
    	cv.put(DISPLAY_NO, r.display_no);
    	cv.put(IMG_PATH,r.img_path);
    	cv.put(SECURITY_KEY,r.security_key);
    	return cv;
    }
    
    /**
     * flag, reqW, reqH, img_content and imgPro have no column, so they are lost on a round trip
     * through insert and queryAll.
     */
    public static class Row{
    	public int id;
    	public long product_id;
    	public long comment_id;
    	public long order_id;
    	public String img_id;
    	public int display_no;
    	/**标识图片类型**/
    	public int flag;
    	public int reqW;//请求的图片宽
    	public int reqH;//请求的图片高
    	public String img_path;
    	public String img_content;
    	public String security_key;
    	public MediaUtils.ImageProperty imgPro;// 图片属性
    	
    	/**
    	 * Compares product, comment and image id but not order id or _id; it calls equals on this
    	 * row's img_id, so that field must be non-null here.
    	 */
    	public final boolean isEqualWith(Row r){
    		return this.product_id==r.product_id
    			&&this.comment_id==r.comment_id
    			&&this.img_id.equals(r.img_id);
    	}
    }
}
