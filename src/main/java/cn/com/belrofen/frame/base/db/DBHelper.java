/*
 * Gives SQLiteOpenHelper the database name and version 1, but the database actually used is opened
 * by onOpenDatabase through DBInit.
 */
package cn.com.belrofen.frame.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.Util;

public class DBHelper extends SQLiteOpenHelper {
	
	private Context context;
	
	public DBHelper(Context context) {
		super(context, Util.getDbName(context), null, 1);
		this.context = context;
	}

	public void onCreate(SQLiteDatabase db) {
		// 暂不用新建数据库,因为从raw资源中导入
	}
	 
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// FIXME 数据库升级未做
	}
	 
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		ITag.showLog("DBHELPER","Open Success!");
	}
	
	/**
	 * The copied file is opened directly, so onCreate, onUpgrade and onOpen run only if
	 * getReadableDatabase or getWritableDatabase is called.
	 */
	public SQLiteDatabase onOpenDatabase() {
		return new DBInit(context).openDatabase();
	}
	
}
