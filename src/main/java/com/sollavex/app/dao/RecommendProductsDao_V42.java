/*
 * Binds the shared product table code to the recommendproducts table and creates or drops that
 * table from the shared column list.
 */
package com.sollavex.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RecommendProductsDao_V42 
	extends ProductDao_V42{

	public RecommendProductsDao_V42(Context contenxt) {
		super(contenxt);
		// Set here so every inherited query targets this table.
		table_name = "recommendproducts";
	}
	  
	public static void createTable(SQLiteDatabase db, boolean ifNotExists){
		String sql="CREATE TABLE "
		+(ifNotExists?"IF NOT EXISTS ":"")
		+"recommendproducts"
		+CRE_SQL;
		db.execSQL(sql);
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists){
		String sql="DROP TABLE "
			+(ifExists?"IF EXISTS ":"")
			+"'" + "recommendproducts"+"'";
		db.execSQL(sql);
	}
}
