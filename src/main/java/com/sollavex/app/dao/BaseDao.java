/*
 * Gives each DAO the shared open helper and registers that helper with DatabaseManager, whose
 * getInstance the subclasses then use to open and close the database.
 */
package com.sollavex.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollavex.app.db.DatabaseManager;
import com.sollavex.app.db.SollavexOpenHelper;

public class BaseDao {
	protected SQLiteOpenHelper dbhelper;
	
	public BaseDao(Context contenxt) {
		dbhelper = SollavexOpenHelper.getHelper(contenxt);
		DatabaseManager.initializeInstance(dbhelper);
	}
}
