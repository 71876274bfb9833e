/*
 * Defines the SQLite database file and its one schema: on first open through getReadableDatabase
 * or getWritableDatabase it creates a records table of three text columns, and the upgrade hook
 * does nothing while the version stays at 1.
 */
package com.ixtaro.workcamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建类,MyDBHelp只是用于创建数据库,对数据库的增删改查等是交由MyDataBase类管理
 *
 */
public class MyDBHelp extends SQLiteOpenHelper{

	private static final String db_name = "ixtaro_workcamera2";//设置数据库名称
	private static final int VERSION = 1;//设置数据库版本

	//构造方法,传入当前环境 ,调用父类 SQLiteOpenHelper
	public MyDBHelp(Context context) {
		// A null cursor factory selects the default one, and the version passed here decides when
		// onUpgrade runs.
		super(context, db_name, null, VERSION);
	}
	
	/**
	 * 在数据库不存在时创建数据库时进行初始化,如调用getReadableDatabase()或者getWritableDatabase()时, 
	 * 系统检测到数据库不存在时就会调用这个方法,在这个方法中数据库只进行了表的创建
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建表的sql语句
		String sql = "create table records(type TEXT,content TEXT,time TEXT);";
		//数据库执行这条语句,创建一张名为records的表,有三个字段type,content,time
		db.execSQL(sql);
	}
	
	/**
	 * 如果当前的版本大于原先的版本 旧版本<新版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//只有一个版本,无需升级
	}

}
