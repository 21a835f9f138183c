/*
 * Keeps a local copy of dishes in one SQLite table keyed by key_id and answers list and search
 * queries over it. DatabaseHelper creates the table on first use and drops and recreates it on a
 * version change. open must be called before any other method because it sets db, and close
 * releases the helper. insert and update write all fifteen columns. The queries filter by category
 * id, type id and a substring of the dish name, always sort by key_id, and return cursors the
 * caller must close.
 */
package com.galdeno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AllDishDB {
	private static final String KEY_ID = "key_id";
	//上级分类
	private static final String CTNAME = "ctn";
	private static final String CTID = "ctid";
	//类型的name
	private static final String TYPENAME = "tn";
	private static final String DISHNAME = "dn";
	private static final String DISHPRICE="cpprice";
	private static final String DISHTOGOPRICE =  "cptogoprice";
	private static final String DISHPIC = "pic";
	private static final String DISHTYPEID="dishtypeid";
	private static final String DISHNUM = "dishnum";
	private static final String UPDATETIME = "updatetime";
	private static final String ZHUJIMA = "zjm";
	private static final String iswm="iswm";

	private static final String DATABASE_NAME = "alldish.db";
	private static final String DATABASE_TABLE = "alldish";

	/**
	 * Raising this number runs onUpgrade, which drops the table, so every stored dish is lost
	 * until it is loaded again.
	 */
	private static final int DATABASE_VERSION = 2;

	private SQLiteDatabase db;

	private final Context context;

	private DatabaseHelper DBHelper;

	public AllDishDB(Context ctx)
	{
		this.context = ctx;
		// Constructing the helper does not open the file; that happens in open.
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}    

	//---打开数据库---
	public SQLiteDatabase open() throws SQLException
	{
		// getWritableDatabase creates the file and table on first call. The getAll query that
		// follows only logs whether the table is empty, and its cursor is closed before db is
		// returned.
		db = DBHelper.getWritableDatabase();
		Cursor c = getAll();
		if (c.getCount()==0) {
                Log.e("aaaaa", "aaaaa");
		}else {
			Log.e("bbbbb", "bbbbb");
		}
		c.close();
		return db;
	}

	//---关闭数据库---
	public void close()
	{
		// After this, db still refers to the closed database, so open must run again before
		// further queries or writes.
		if(DBHelper!=null){
			DBHelper.close();
		}
	}
	//---插入数据至数据库---
	public long insert(String keyid, String ctn,String ctid,String tn,
			String dn,String cpprice,String cptogoprice,String pic,
			String dishtypeid, String dishnum,
			String updatetime,String zjm,String wm,int hot,String hottime) {				   
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, keyid);
		initialValues.put(CTNAME, ctn);
		initialValues.put(CTID, ctid);
		initialValues.put(TYPENAME, tn);
		initialValues.put(DISHNAME, dn);
		initialValues.put(DISHPRICE, cpprice);
		initialValues.put(DISHTOGOPRICE, cptogoprice);
		initialValues.put(DISHPIC, pic);
		initialValues.put(DISHTYPEID, dishtypeid);
		initialValues.put(DISHNUM, dishnum);
		initialValues.put(UPDATETIME, updatetime);
		initialValues.put(ZHUJIMA, zjm);
		initialValues.put(iswm, wm);
		initialValues.put("HOTDEGREE", hot);
		initialValues.put("HOTTIME", hottime);
		// Returns the new row id, or -1 if SQLite rejects the row, for example when keyid repeats
		// an existing primary key.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	//---deletes all dishes---
	public int delete_all()
	{
		
		// A null where clause removes all rows, and the count deleted is returned.
		return db.delete(DATABASE_TABLE, null , null);
	}
	//---deletes a particular dish---
	public int delete(String keyid)
	{
		return db.delete(DATABASE_TABLE, KEY_ID +"=?" , new String[]{keyid});
	}

	//---更新key_id对应的数据---
	public int update(String keyid, String ctn,String ctid,String tn,
			String dn,String cpprice,String cptogoprice,String pic,
			String dishtypeid, String dishnum,
			String updatetime,String zjm,String wm,int hot,String hottime)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_ID, keyid);
		args.put(CTNAME, ctn);
		args.put(CTID, ctid);
		args.put(TYPENAME, tn);
		args.put(DISHNAME, dn);
		args.put(DISHPRICE, cpprice);
		args.put(DISHTOGOPRICE, cptogoprice);
		args.put(DISHPIC, pic);
		args.put(DISHTYPEID, dishtypeid);
		args.put(DISHNUM, dishnum);
		args.put(UPDATETIME, updatetime);
		args.put(ZHUJIMA, zjm);
		args.put(iswm, wm);
		args.put("HOTDEGREE", hot);
		args.put("HOTTIME", hottime);
		// The where clause names KEY_ID while the column is key_id; SQLite matches column names
		// regardless of case, so the row with that key is changed. Returns the number of rows
		// updated, 0 for an unknown key.
		return db.update(DATABASE_TABLE, args, "KEY_ID=?", new String[]{keyid});
	}

	//获取所有菜譜
	public Cursor getAll()
	{
		/* 第一个参数String：表名
		 * 第二个参数String[] :要查询的列名
		 * 第三个参数String：查询条件
		 * 第四个参数String[]：查询条件的参数
		 * 第五个参数String:对查询的结果进行分组
		 * 第六个参数String：对分组的结果进行限制
		 * 第七个参数String：对查询的结果进行排序
		 * */
		return db.query(DATABASE_TABLE, null,
				null,
				null,
				null,
				null,
				KEY_ID);
	}
	//获取所有的类型菜譜
	public Cursor getAllBYct(String ctid)
	{
		/* 第一个参数String：表名
		 * 第二个参数String[] :要查询的列名
		 * 第三个参数String：查询条件
		 * 第四个参数String[]：查询条件的参数
		 * 第五个参数String:对查询的结果进行分组
		 * 第六个参数String：对分组的结果进行限制
		 * 第七个参数String：对查询的结果进行排序
		 * */
		return db.query(DATABASE_TABLE, null,
				CTID+"=?",
				new String[]{ctid},null,
				null,
				KEY_ID);
	}
	//获取所有的类型菜譜下找到的菜
	public Cursor getAllBYdish(String ctid,String d_search)
	{
		/* 第一个参数String：表名
		 * 第二个参数String[] :要查询的列名
		 * 第三个参数String：查询条件
		 * 第四个参数String[]：查询条件的参数
		 * 第五个参数String:对查询的结果进行分组
		 * 第六个参数String：对分组的结果进行限制
		 * 第七个参数String：对查询的结果进行排序
		 * */
		return db.query(DATABASE_TABLE, null,
				CTID+"=? and "+DISHNAME+" like?",
				new String[]{ctid,"%"+d_search+"%"},
				null,
				null,
				KEY_ID);
	}
	//获取更新的時間
	public String getUpdateTime()
	{
		//第一个参数String：表名
		//第二个参数String[] :要查询的列名
		// 第三个参数String：查询条件
		//第四个参数String[]：查询条件的参数
		//第五个参数String:对查询的结果进行分组
		//第六个参数String：对分组的结果进行限制
		// 第七个参数String：对查询的结果进行排序
		Cursor cur = db.query(DATABASE_TABLE, null,
				null,
				null,	
				null,
				null,
				KEY_ID);
          // An empty table yields the fixed marker "diyici" instead of a time, which tells callers
          // that no dishes are stored yet.
          if (cur.getCount()==0) {
        		  cur.close();
        		  return "diyici";
		}else {
			// Takes the first row in key_id order; column index 10 works because a null column
			// list returns all columns in creation order.
			cur.moveToPosition(0);
			String updateTime = cur.getString(10);// 第10列是 updatetime（第9列是 dishnum）
			cur.close();
			return updateTime;
		}
	}
	//获取某类型下的菜譜
	public Cursor getcp(String dishtypeid,String ctid) throws SQLException
	{
		//第一个参数String：表名
		//第二个参数String[] :要查询的列名
		// 第三个参数String：查询条件
		//第四个参数String[]：查询条件的参数
		//第五个参数String:对查询的结果进行分组
		//第六个参数String：对分组的结果进行限制
		// 第七个参数String：对查询的结果进行排序
		return db.query(DATABASE_TABLE, null,
				DISHTYPEID+"=? and "+CTID+"=?",
				new String[]{dishtypeid,ctid},	
				null,
				null,
				KEY_ID);
	}


	//将要搜索的菜譜获取出来
	public Cursor getWithText(String dishtypeid,String ctID,String d_search) throws SQLException
	{
		//第一个参数String：表名
		//第二个参数String[] :要查询的列名
		// 第三个参数String：查询条件
		//第四个参数String[]：查询条件的参数
		//第五个参数String:对查询的结果进行分组
		//第六个参数String：对分组的结果进行限制
		// 第七个参数String：对查询的结果进行排序
		return db.query(DATABASE_TABLE, null,
				DISHTYPEID+"=? and "+CTID+"=? and "+DISHNAME+" like?",
				new String[]{dishtypeid,ctID,"%"+d_search+"%"},
				null,
				null,
				KEY_ID);
	}

	/**
	 * This column order fixes the cursor positions, such as index 10 for updatetime. key_id is the
	 * only constrained column and HOTDEGREE the only integer; LIKE searches on dn treat % and _ in
	 * the search text as wildcards.
	 */
	private static final String DATABASE_CREATE =
			"create table " +" "+ DATABASE_TABLE +"(" +
					KEY_ID +" "+ "TEXT PRIMARY KEY" + ", " +
					CTNAME +" "+ "TEXT" + ", " +
					CTID + " " + "TEXT" + ", " +
					TYPENAME + " " + "TEXT" + ", " +
					DISHNAME + " " + "TEXT" + ", " +
					DISHPRICE + " " +"TEXT" + ", " +
					DISHTOGOPRICE + " " + "TEXT" + ", " +
					DISHPIC + " " + "TEXT" + "," +
					DISHTYPEID + " " +"TEXT"+ ", " +
					DISHNUM + " " +"TEXT"+ ", " +
					UPDATETIME + " " + "TEXT" + ", " +
					ZHUJIMA + " " + "TEXT" + "," +
					iswm + " " + "TEXT" + "," +
					"HOTDEGREE"+ " "+"INTEGER" +","+
					"HOTTIME"+" "+"TEXT"+");";


}
