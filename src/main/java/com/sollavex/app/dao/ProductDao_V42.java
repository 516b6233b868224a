/*
 * Shared base for local product tables: subclasses set table_name and provide their own
 * createTable, all reusing CRE_SQL, while this class holds the queries and writes. Each instance
 * method opens the database through DatabaseManager, works on table_name, and closes it before
 * returning, so table_name must be set before any of them run. Rows are grouped by a city tag
 * column: resetData replaces all rows of one tag at once, and queryAllbyTagAndASC and
 * isEmptyTableByTag read one tag. collect and getContentValues map between the columns and
 * ProductInfo_V42.ProductData.
 */
package com.sollavex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sollavex.app.db.DatabaseManager;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

/**产品信息数据表抽象类*/
public abstract class ProductDao_V42
	extends BaseDao{
	protected static final String ID 	= BaseColumns._ID;
	protected static final String RESORTID 	= "resortid";
	protected static final String CHANNELLINKID   = "channellinkid";
    protected static final String RESORTNAME   = "resortname";
    protected static final String TITLE   = "title";
    protected static final String PROVINCE   = "province";
    protected static final String IMURL   = "imurl";
    protected static final String CURRENTPRICE   = "currentprice";
    protected static final String ADDRESS   = "address";
    protected static final String CITYNAME   = "cityname";
    protected static final String RETAILDISCOUNTRATE   = "retaildiscountrate";
    protected static final String RETAILPRICE   = "retailprice";
    protected static final String SALEDCOUNT   = "saledcount";
    protected static final String TAGS   = "tags";
    /**资源类型*/
    protected static final String TYPE   = "type";
    protected static final String AREANAME   = "areaname";
    protected static final String MURL   = "murl";
    protected static final String DETAILADDRESS   = "detailaddress";
    protected static final String COORDINATE   = "coordinate";
    protected static final String TITLECONTENT   = "titlecontent";
    protected static final String ISCOUPON   = "iscoupon";
    /**从哪个城市列表获取的*/
	protected static final String TAGCITY 	= "tagcity";
	protected static final String DISTANCE   = "distance";
    protected static final String ISPROMOTION   = "ispromotion";
    protected static final String PLAYPOINTURL   = "playpointurl";
    protected static final String FLAG   = "flag";
    protected static final String LABELTEXT = "labeltext";
    protected static final String STATETEXT = "statetext";
    protected static final String BIGIMAGEURL = "bigimageurl";
    protected static final String LISTPICNEW = "listpicnew";
    protected static final String NEWFLAGURL = "newflagurl";
    
    /**
     * Name of the table every instance method uses; it starts null and is set in a subclass
     * constructor.
     */
    public String table_name;
	
	/**
	 * Protected so subclasses can append it to their own table name; SQLite does not enforce the
	 * NVARCHAR lengths, and LONG, DOUBLE and BOOLEAN map to SQLite type affinities rather than
	 * fixed types.
	 */
	protected static final String CRE_SQL= 
			" (" +ID+" INTEGER PRIMARY KEY AUTOINCREMENT , "+ 
			RESORTID	+" LONG"+
			", "+ CHANNELLINKID	+" LONG"+
			", "+ RESORTNAME	+" NVARCHAR(18)"+
			", "+ TITLE			+" NVARCHAR(18)"+
			", "+ PROVINCE		+" NVARCHAR(18)"+
			","+ IMURL			+" TEXT"+
			", "+ CURRENTPRICE	+" DOUBLE"+
			","+ ADDRESS		+" NVARCHAR(18)"+
			","+ CITYNAME		+" NVARCHAR(18)"+
			","+ RETAILDISCOUNTRATE+" NVARCHAR(10)"+
			","+ RETAILPRICE	+" DOUBLE"+
			","+ SALEDCOUNT	+" LONG"+
			", "+ TAGS			+" TEXT"+
			", "+ TYPE			+" INTEGER"+
			", "+ AREANAME		+" TEXT"+
			", "+ MURL			+" TEXT"+
			", "+ DETAILADDRESS+" TEXT"+
			","+ COORDINATE	+" TEXT"+
	    	", "+ TITLECONTENT	+" TEXT"+
    		", "+ ISCOUPON		+" BOOLEAN"+
    		", "+ TAGCITY 		+" TEXT"+
	    	", "+ DISTANCE		+" TEXT"+
    		", "+ ISPROMOTION	+" BOOLEAN"+
	    	", "+ PLAYPOINTURL	+" TEXT"+
    		", "+ FLAG			+" TEXT"+
    		", "+ LABELTEXT 	+" TEXT"+
    		", "+ STATETEXT 	+" TEXT"+
	    	", "+ BIGIMAGEURL	+" TEXT"+
	    	", "+ LISTPICNEW	+" TEXT"+
    		", "+ NEWFLAGURL 	+" TEXT"+
    		");";
	
	
	public ProductDao_V42(Context contenxt){
		super(contenxt);
	}
	  
	/**
	 * 取得本地的所有产品信息
	 * @return
	 */
	public List<ProductInfo_V42.ProductData> queryAll(){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		// Orders by _id descending, so the most recently inserted rows come first.
		Cursor cursor=sqliteDB.query(table_name, null, null, null, null, null, ID+" DESC");
		List<ProductInfo_V42.ProductData> result=new ArrayList<ProductInfo_V42.ProductData>();
		if(cursor.moveToFirst()){
			do {
				ProductInfo_V42.ProductData pdata=collect(cursor);
				result.add(pdata);
			}while(cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}
	
	/**
	 * 按城市标签取得本地的产品信息
	 * @return
	 */
	public List<ProductInfo_V42.ProductData> queryAllbyTagAndASC(String tagCity){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		// No ORDER BY is passed, so rows come back in whatever order SQLite scans them; a tag with
		// no rows gives an empty list.
		Cursor cursor=sqliteDB.query(table_name, null, TAGCITY+"=?", new String[]{
				tagCity
		}, null, null, null);
		List<ProductInfo_V42.ProductData> result=new ArrayList<ProductInfo_V42.ProductData>();
		if(cursor.moveToFirst()){
			do {
				ProductInfo_V42.ProductData pdata=collect(cursor);
				result.add(pdata);
			}while(cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}
	
	/**
	 * Returns true when at least one row has this product id in resortid; rid is unboxed for
	 * Long.toString, so it must not be null.
	 */
	public boolean query(Long rid){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		Cursor cursor=sqliteDB.query(table_name, new String[]{
				RESORTID
		}, RESORTID+"=?", new String[]{
				Long.toString(rid)
		}, null, null, null);
		// Only resortid is selected, since the method needs just whether a row exists.
		boolean result= cursor.moveToFirst();
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}
	
	public long getRecordCount(){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		Cursor cursor=sqliteDB.rawQuery(
				   "SELECT COUNT(*) AS count "
				  +"FROM " + table_name, 
				  null);
		// COUNT(*) always yields exactly one row, so moveToFirst needs no check here.
		cursor.moveToFirst();
		long count= cursor.getLong(0);
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return count;
	}
	
	public boolean isEmptyTableByTag(String tagCity){
		SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
		Cursor cursor=sqliteDB.rawQuery(
				   "SELECT COUNT(*) AS count "
				  +"FROM " + table_name + " WHERE " + TAGCITY + "=?"
				  , new String[]{String.valueOf(tagCity)});
		cursor.moveToFirst();
		long count=cursor.getLong(0);
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return count == 0L;
	}
    
    /**按城市标签重置数据，并记录数据所属的城市*/
    public void resetData(List<ProductInfo_V42.ProductData> infolist, String TagCity){
    	SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
    	sqliteDB.beginTransaction();
    	sqliteDB.delete(table_name, TAGCITY + "=?", new String[]{TagCity});
    	for (int i = 0, length = infolist.size(); i < length; i++) {
    		ProductInfo_V42.ProductData pdinfo = infolist.get(i);
    		// Null entries are skipped rather than inserted.
    		if (pdinfo != null) {
    			sqliteDB.insert(table_name, null, getContentValues(pdinfo, TagCity));
			}
    	}
    	
    	sqliteDB.setTransactionSuccessful();
    	sqliteDB.endTransaction();
    	DatabaseManager.getInstance().closeDatabase();
    }
    
    /**
     * 从当前表移除一条指定的数据
     * @param pdata
     */
    public void remove(ProductInfo_V42.ProductData pdata){
		SQLiteDatabase sqliteDB=DatabaseManager.getInstance().openDatabase();
		sqliteDB.beginTransaction();
		// Matches on resortid only, so every row with this product id is deleted, whatever its
		// city tag.
		sqliteDB.delete(table_name, RESORTID+"=?", new String[]{
				Long.toString(pdata.getProductId())
		});
		sqliteDB.setTransactionSuccessful();
		sqliteDB.endTransaction();
		DatabaseManager.getInstance().closeDatabase();
	}
    
    /**
     * 从数据库查询到的数据封装成对应的数据实体
     * @param cursor
     * @return
     */
    private ProductInfo_V42.ProductData collect(Cursor cursor){
    	// Reads only columns that getContentValues writes; _id, province and the columns never
    	// written are not read, and both price columns are read back as float.
    	ProductInfo_V42.ProductData data = new ProductInfo_V42.ProductData();
    	data.setProductId(cursor.getLong(cursor.getColumnIndex(RESORTID)));
    	data.setChannelLinkId(cursor.getLong(cursor.getColumnIndex(CHANNELLINKID)));
		data.setProductName(cursor.getString(cursor.getColumnIndex(RESORTNAME)));
		data.setProductTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
		data.setmImageUrl(cursor.getString(cursor.getColumnIndex(IMURL)));
		data.setPrice(cursor.getFloat(cursor.getColumnIndex(CURRENTPRICE)));
		data.setAdress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
		data.setRetailPrice(cursor.getFloat(cursor.getColumnIndex(RETAILPRICE)));
		data.setSaledCount(cursor.getLong(cursor.getColumnIndex(SALEDCOUNT)));
		data.setCoordinate(cursor.getString(cursor.getColumnIndex(COORDINATE)));
		data.setProductTitleContent(cursor.getString(cursor.getColumnIndex(TITLECONTENT)));
		data.setTagCity(cursor.getString(cursor.getColumnIndex(TAGCITY)));
		data.setDistance(cursor.getString(cursor.getColumnIndex(DISTANCE)));
		data.setCityName(cursor.getString(cursor.getColumnIndex(CITYNAME)));
		data.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
		// The playpointurl column feeds setmUrl, matching getmUrl on the write side; the murl
		// column is not used.
		data.setmUrl(cursor.getString(cursor.getColumnIndex(PLAYPOINTURL)));
		data.setFlag(cursor.getString(cursor.getColumnIndex(FLAG)));
		data.setLabelText(cursor.getString(cursor.getColumnIndex(LABELTEXT)));
		data.setStateText(cursor.getString(cursor.getColumnIndex(STATETEXT)));
		data.setBigImageUrl(cursor.getString(cursor.getColumnIndex(BIGIMAGEURL)));
		data.setListPicNew(cursor.getString(cursor.getColumnIndex(LISTPICNEW)));
		data.setNewFlagUrl(cursor.getString(cursor.getColumnIndex(NEWFLAGURL)));
		return data;
    }
    
    /**
     * 把产品数据封装成对应数据库能匹配的键值对
     * @param info
     * @param TagCity
     * @return
     */
    private ContentValues getContentValues(ProductInfo_V42.ProductData info, String TagCity){
    	// tagcity is taken from the argument, not from info; retaildiscountrate, tags, areaname,
    	// murl, detailaddress, iscoupon and ispromotion are not put, so new rows leave them NULL.
    	ContentValues cv=new ContentValues();
    	cv.put(RESORTID, info.getProductId());
    	cv.put(CHANNELLINKID, info.getChannelLinkId());
    	cv.put(RESORTNAME, info.getProductName());
    	cv.put(TITLE, info.getProductTitle());
    	cv.put(CITYNAME, info.getCityName());
    	cv.put(PROVINCE, Double.valueOf(info.getPrice()));
    	cv.put(IMURL, info.getmImageUrl());
    	cv.put(CURRENTPRICE, Double.valueOf(info.getPrice()));
    	cv.put(ADDRESS, info.getAdress());
    	cv.put(RETAILPRICE, info.getRetailPrice());
    	cv.put(SALEDCOUNT, info.getSaledCount());
    	cv.put(COORDINATE, info.getCoordinate());
    	cv.put(TITLECONTENT, info.getProductTitleContent());
    	cv.put(TAGCITY, TagCity);
    	cv.put(DISTANCE, info.getDistance());
    	cv.put(TYPE, info.getType());
    	cv.put(PLAYPOINTURL, info.getmUrl());
    	cv.put(FLAG, info.getFlag());
    	cv.put(LABELTEXT, info.getLabelText());
    	cv.put(STATETEXT, info.getStateText());
    	cv.put(BIGIMAGEURL, info.getBigImageUrl());
    	cv.put(LISTPICNEW, info.getListPicNew());
    	cv.put(NEWFLAGURL, info.getNewFlagUrl());
    	return cv;
    }
}
