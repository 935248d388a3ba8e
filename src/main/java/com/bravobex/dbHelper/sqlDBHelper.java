/*
 * Opens config.db at schema version 1 through Android's SQLiteOpenHelper, creating the localconfig
 * table when the file is first made.
 */
package com.bravobex.dbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class sqlDBHelper extends SQLiteOpenHelper{
	 
	private static int M_VERSION = 1;				//默认版本号为1  
	private static String m_db_name = "config.db"; 	// 数据库名称  
	
	public sqlDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	 
	public sqlDBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	/**
	 * The constructor localConfig uses, which fixes the name and version to the defaults below.
	 */
	public sqlDBHelper(Context context) {
		this(context, m_db_name, M_VERSION);
	}
	
	public sqlDBHelper() {
		this(null, m_db_name, M_VERSION);
	}
		
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("sqlDBHelper onCreate", "create a database");
		db.execSQL("CREATE TABLE localconfig (id INTEGER PRIMARY KEY AUTOINCREMENT, typeid VARCHAR, Comment VARCHAR)");
	}

	/**
	 * Schema version changes are only logged here; localConfig creates any missing tables itself
	 * with create-if-not-exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		System.out.println("upgrade a database");
	}

}
