/*
 * Caches the friend list in the table uers of the shared database; the table is created on first
 * save.
 */
package com.fensalor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fensalor.infos.User;

import java.util.List;

/**
 * 环信好友列表的本地缓存
 */
public class UserDao {

	private DBHelper mHelper;

	public UserDao(Context context) {
		mHelper = new DBHelper(context);
	}

	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS uers (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		// Every save wipes the table first, so the cache holds exactly the last list; replace
		// keeps the last of any duplicate usernames.
		db.delete("uers", null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			db.replace("uers", null, values);
		}
	}
}
