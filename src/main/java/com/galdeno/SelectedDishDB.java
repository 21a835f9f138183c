/*
 * Provides a writable SQLite database holding a table of selected dishes with id, UUID, name,
 * count, price, type, time and category columns, all stored as text.
 */
package com.galdeno;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//选中菜的数据库
public class SelectedDishDB {
	
	private static final String DATABASE_NAME = "selecteddish.db";
	private static final String DATABASE_TABLE = "selecteddish";
	private static final int DATABASE_VERSION = 1;

	private SQLiteOpenHelper mDBHelper;

	private final Context context;

	public SelectedDishDB(Context ctx){
		this.context = ctx;
	}

	/**
	 * Each call builds a fresh helper and stores it in mDBHelper; onUpgrade drops the table, so a
	 * version change discards all selections.
	 */
	private SQLiteOpenHelper createSelectedDish(){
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
			
			private static final String KEY_ID = "KEY_ID";
			private static final String UUID = "UUID"; 
			private static final String DISHNAME="DISHNAME";
			private static final String DISHCOUNT="DISHCOUNT";
			private static final String DISHPRICE="DISHPRICE";
			private static final String DISHTYPE="DISHTYPE";
			private static final String DISHTIME="DISHTIME";
			private static final String DISHCT="DISHCT";
			// No column is a primary key, so repeated KEY_ID values are accepted as separate rows.
			private static final String DATABASE_CREATE = "create table  "
					+ DATABASE_TABLE+"  (" +KEY_ID +" TEXT" +" "+ ","+UUID+" TEXT"+", "+DISHNAME+" TEXT"+", "+DISHCOUNT
					+" TEXT"+", "+DISHPRICE+" TEXT"+","+DISHTYPE+" TEXT"+","+DISHTIME+" TEXT"+","+DISHCT+" TEXT"+");";

		};
		return mDBHelper;
	}

	/**
	 * The table is created on the first call to getWritableDatabase, not when the object is
	 * constructed.
	 */
	public SQLiteDatabase getSelectedDishDatabase(){
		return createSelectedDish().getWritableDatabase();
		
	}
	
	
	

}
