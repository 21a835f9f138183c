/*
 * Builds an SQLite helper for a badge table that holds app, user and function names with a push
 * count, keyed by KEY_ID, and hands out a writable database from it.
 */
package com.galdeno;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//徽章數據庫
public class BadgeDB {

	private static final String DATABASE_NAME = "badge.db";
	private static final String DATABASE_TABLE = "badge";
	private static final int DATABASE_VERSION = 1;

	private SQLiteOpenHelper mDBHelper;

	private final Context context;

	public BadgeDB(Context context){
		this.context = context;

	}

	/**
	 * Each call makes a new helper and replaces mDBHelper; dropping the table on upgrade discards
	 * stored counts.
	 */
	private SQLiteOpenHelper createBadgeDatabase(){
		mDBHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION){
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE); 
				onCreate(db);  

			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(DATABASE_CREATE);

			}
			public static final String KEY_ID = "KEY_ID"; 
			public static final String APP_NAME = "APP_NAME"; 
			public static final String USER_NAME = "USER_NAME";  
			public static final String FUNCTION_NAME = "FUNCTION_NAME";
			public static final String PUSH_NUM = "PUSH_NUM";
			
			private static final String DATABASE_CREATE = "create table  "
					+ DATABASE_TABLE+"("+APP_NAME+" TEXT,"+USER_NAME+" TEXT,"+FUNCTION_NAME+" TEXT,"+KEY_ID+" TEXT PRIMARY KEY,"+PUSH_NUM+" INTEGER"+");";

		};
		return mDBHelper;
	}

	/**
	 * The file and table are created on the first call, and the returned database is left open for
	 * the caller.
	 */
	public SQLiteDatabase getBadgeDatabase(){
		 return createBadgeDatabase().getWritableDatabase();
	}
	
	

}
