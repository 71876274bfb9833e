/*
 * Holds one saved entry as three strings (type, content, time), read and written through bean
 * accessors; the tests build these and pass them to MyDataBase.insert, and selectByType returns
 * them.
 */
package com.ixtaro.workcamera.db;

/**
 * 一条记录:类型(where/who/what/other),内容,保存时间
 */
public class Record {
	/**
	 * These fields have package access, so other classes in this package can reach them without
	 * the accessors.
	 */
	String type;
	String content;
	String time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
