/*
 * Stores and reads Record rows through the shared MyDBHelp helper, opening a connection at the
 * start of each method and closing it before returning, so calls need no set-up order beyond
 * construction. Inserts skip empty content, type lookups return every match newest first, content
 * lookups return the earliest match or an empty Record, and deletes remove every row whose content
 * matches.
 */
package com.ixtaro.workcamera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的增删改查类
 *
 */
public class MyDataBase {
	MyDBHelp help;

	public MyDataBase(Context context) {
		help = new MyDBHelp(context);
	}

	/**
	 * 把一条记录插入到数据库中
	 */
	public void insert(Record record, String tableName) {
		//只保存内容非空的记录
		if (record.content.length() >= 1) {
			SQLiteDatabase db = help.getWritableDatabase();//获取一个可写的SQLiteDatabase类
			ContentValues values = new ContentValues();//字段和字段值的映射集合
			values.put("type", record.getType());//添加数据，参数1为字段的名字参数2为相应的值
			values.put("content", record.getContent());//添加数据，参数1为字段的名字参数2为相应的值
			values.put("time", record.getTime());//添加数据，参数1为字段的名字参数2为相应的值
			db.insert(tableName, null, values);//执行插入操作,参数1 : 要操作的表名称，参数2 : 空列的默认值，参数3 : 数据
			db.close();//关闭可写的数据库连接
		}
	}

	//根据类型查找记录
	public List<Record> selectByType(String tablename, String type) {
		SQLiteDatabase db = help.getReadableDatabase();//获取到一个可读的db连接
		List<Record> list = new ArrayList<Record>();
		//参数1:表名;参数2:要查询的列名;参数3:查询条件;参数4:查询条件的参数;参数5:对查询的结果进行分组;
		//参数6:对分组的结果进行限制;参数7:对查询的结果进行排序 
		Cursor cursor = db.query(tablename, null, "type = ?", new String[] { type }, null, null, "time desc");
		// Because time is stored as TEXT, the time desc order is string order rather than parsed
		// dates, and each row becomes a new Record.
		while (cursor.moveToNext()) {
			Record record = new Record();
			record.setType(cursor.getString(cursor.getColumnIndex("type")));
			record.setContent(cursor.getString(cursor.getColumnIndex("content")));
			record.setTime(cursor.getString(cursor.getColumnIndex("time")));
			list.add(record);
		}
		cursor.close();
		db.close();
		return list;
	}

	//根据内容查找最早的一条记录,找不到时返回空记录
	public Record selectRecord(String content, String tableName) {
		SQLiteDatabase db = help.getReadableDatabase();
		Cursor cursor = db.query(tableName, null, "content = ?", new String[] { content }, null, null, "time asc");
		// Created before the check so that a missing match yields a Record with no fields set
		// rather than null.
		Record record = new Record();
		if (cursor.moveToNext()) {
			record.setType(cursor.getString(cursor.getColumnIndex("type")));
			record.setContent(cursor.getString(cursor.getColumnIndex("content")));
			record.setTime(cursor.getString(cursor.getColumnIndex("time")));
		}
		cursor.close();
		db.close();
		return record;
	}

	/**
	 * 根据内容删除记录
	 */
	public int delete(String content, String tableName) {
		SQLiteDatabase db = help.getWritableDatabase();
		// Returns the count of rows removed; every row with equal content is deleted, and 0 means
		// none matched.
		int number = db.delete(tableName, "content = ?", new String[] { content });
		db.close();
		return number;
	}


}
