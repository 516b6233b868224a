/*
 * Creates, drops and addresses a table named distanceproducts that has the product column layout.
 * It reuses ProductDao_V42's behaviour by pointing the inherited table_name at this table. The
 * literal table name appears in three places, and all three must match.
 */
package com.sollavex.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DistanceProductsDao extends ProductDao_V42 {

	public DistanceProductsDao(Context contenxt) {
		super(contenxt);
		// Overwrites the inherited table_name after the super constructor has run, so this table's
		// name replaces whatever the parent set.
		table_name = "distanceproducts";
	}

	/**
	 * Static, so it can run from the open helper's create or upgrade code without a DAO instance.
	 * ifNotExists makes repeated creation harmless.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "distanceproducts" + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT , " 
				+ "resortid LONG, " 
				+ "channellinkid LONG, " 
				+ "resortname NVARCHAR(18), " 
				+ "title NVARCHAR(18), " 
				+ "province NVARCHAR(18)," 
				+ "imurl TEXT, " 
				+ "currentprice DOUBLE," 
				+ "address NVARCHAR(18),"
				+ "cityname NVARCHAR(18),"
				+ "retaildiscountrate NVARCHAR(10),"
				+ "retailprice DOUBLE,"
				+ "saledcount LONG, " 
				+ "tags TEXT, " 
				+ "type INTEGER, " 
				+ "areaname TEXT, " 
				+ "murl TEXT, " 
				+ "detailaddress TEXT,"
				+ "coordinate TEXT, " 
				+ "titlecontent TEXT, " 
				+ "iscoupon BOOLEAN, " 
				+ "tagcity TEXT, "
				+ "distance TEXT, "
				+ "ispromotion BOOLEAN, " 
				+ "playpointurl TEXT, " 
				+ "flag TEXT, "
				+ "labeltext TEXT, "
				+ "statetext TEXT, "
				+ "bigimageurl TEXT, "
				+ "listpicnew TEXT, "
				+ "newflagurl TEXT"
				+ ");";
		db.execSQL(sql);
	}
	
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + "distanceproducts" + "'";
		db.execSQL(sql);
	}
}
