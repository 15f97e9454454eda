/*
 * Creates the app's SQLite file with two tables at version 1.
 */
package com.fensalor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：posttable 存最近看过的帖子，nearuse_table 供 DBManager.updateAge 使用
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "fensalor.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file does not exist yet. A schema change therefore needs a
		// higher DATABASE_VERSION and matching onUpgrade code to reach existing installs.
		db.execSQL("CREATE TABLE IF NOT EXISTS posttable"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, postid VARCHAR, title VARCHAR, userId VARCHAR, cirlcename VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS nearuse_table(__id INTEGER PRIMARY KEY AUTOINCREMENT, picurl VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第 1 版，没有要升级的表
	}
}
