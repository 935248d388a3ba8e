/*
 * Stores string settings keyed by typeid in a local SQLite table. The constructor opens the
 * database through sqlDBHelper and runs UpgradeDDL before either lookup can be called, and both
 * lookups then share that one open connection and the sql scratch field.
 */
package com.bravobex.dbHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class localConfig {

	private  SQLiteDatabase db;
	private  sqlDBHelper dbHelper;
	private String sql;
	
	public localConfig(Context context, String appVersionCode) {
		super();
		dbHelper = new sqlDBHelper(context);
		db = dbHelper.getReadableDatabase(); 
		UpgradeDDL(appVersionCode);
	}
	
	public String getLocalConfig(String typeid){
		
		sql = "select typeid , Comment from localconfig where typeid = ? ";
		String result = "";
		try {
			Cursor c = db.rawQuery(sql, new String[]{typeid});
			
			// A missing row, or an error before a value is read, returns an empty string.
			if(c.moveToFirst()){
				result = c.getString(c.getColumnIndex("Comment"));
			}
			else
				result = "";
			c.close();
		} catch (Exception e) {
			 
		}
	 
		return result;
	}
	public String setLocalConfig(String typeid,String Comment){
		
		String result = "failure";
		try {
			
			// Deleting and then inserting keeps at most one row per typeid; if the insert throws
			// after the delete, the key is gone and "failure" is returned.
			sql = "delete from localconfig where typeid = ? ";
			db.execSQL(sql, new String[]{typeid} );

			sql = "insert into localconfig(typeid,Comment) values (?,?)";
			db.execSQL(sql, new String[]{typeid , Comment} );

			result = "success";
		} catch (Exception e) {
			 
		}
		
		return result;
		
	}
	
	
	private void UpgradeDDL(String appVersionCode) {
		int localVersion , programVersion ;
		// A non-numeric appVersionCode throws NumberFormatException here, so the constructor
		// fails.
		programVersion = Integer.valueOf(appVersionCode);

		db.execSQL("CREATE TABLE if not exists localconfig (id INTEGER PRIMARY KEY AUTOINCREMENT, typeid VARCHAR, Comment VARCHAR)");
		db.execSQL("CREATE TABLE if not exists localversion(id INTEGER PRIMARY KEY AUTOINCREMENT, versioncode int, versionname VARCHAR)");

		Cursor c = db.rawQuery("select max(versioncode) versioncode from localversion", null);

		if(c.moveToFirst()){
			localVersion = c.getInt( c.getColumnIndex("versioncode"));
		}else
			localVersion = 0 ;
		c.close();
		
		
		// Adds one row for each version above the stored maximum, up to appVersionCode: a stored 2
		// with a code of 4 inserts 3 and 4, and a stored value at or above the code inserts
		// nothing.
		for(int i = localVersion ; i < programVersion ; i++){
			switch (i) {
			case 0:
				db.execSQL("insert into localversion(versioncode,versionname) values(?,?)",new String[]{(i+1)+"","-"});
				break;
				
			default:
				db.execSQL("insert into localversion(versioncode,versionname) values(?,?)",new String[]{(i+1)+"","-"});
				break;
			}
		}
		
		
	}

	
}
