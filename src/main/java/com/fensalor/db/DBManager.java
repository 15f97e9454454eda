/*
 * Stores recently viewed posts per user in the posttable SQLite table and reads them back. The
 * constructor opens a writable database that all methods share until closeDB, so closeDB must be
 * the last call. addNearUsed records a post once per user, queryNearLook returns that user's
 * latest ten, and queryCollect returns every row whatever the user.
 */
package com.fensalor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fensalor.infos.UserInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.Post;

import java.util.ArrayList;

public class DBManager {

	private DBHelper helper;//SQLiteOpenHelper
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	public boolean addNearUsed(Post post,String userid) {
		ContentValues cv = new ContentValues();
		cv.put("postid", post.id);
		cv.put("title", post.title);
		cv.put("userId", userid);
		cv.put("cirlcename", post.cirlcename);

		// Looks for an existing row with the same post and user so each pair is stored once; a
		// true result means no match existed and an insert was issued.
		Cursor c = db.query("posttable", new String[] { "postid", "userId" },
				"postid=? and userId=?",
				new String[] { post.id,userid }, null, null, null);
		boolean isInsert = false;
		Log.i("DBManager", "addNearUsed");
		if (c.getCount() == 0) {
			long rowId = db.insert("posttable", "_id", cv);
			Log.i("DBManager", "rowId == " + rowId);
			isInsert = true;
		}else {
			isInsert = false;
		}
		c.close();
		return isInsert;
	}

	public void clear() {
		// Removes every row of posttable, for all users.
		db.execSQL("delete from posttable ");
	}

	public ArrayList<Post> queryNearLook(UserInfo userInfo) {
		String userId="";
		// Without a user, the query matches rows stored with an empty user id.
		if(userInfo==null){
			userId="";
		}else{
			userId=userInfo.getUserId();
		}
		// Newest first by _id, at most ten rows: limit 0,10 skips none and returns up to ten.
		String sql = String.format("SELECT  * FROM posttable where userid = ? ORDER BY _id DESC limit 0,10");
		Cursor c = db.rawQuery(sql, new String[] { userId });
		ArrayList<Post> listModels = new ArrayList<Post>();
		while (c.moveToNext()) {
			Post post = new Post();
			post.id = c.getString(c.getColumnIndex("postid"));
			post.title = c.getString(c.getColumnIndex("title"));
			post.cirlcename = c.getString(c.getColumnIndex("cirlcename"));
			listModels.add(post);
			Log.i("DBManager", "post.userName == " + post.title);
		}
		c.close();
		return listModels;
	}

	public void updateAge(String picurl) {

		ContentValues cv = new ContentValues();
		cv.put("picurl", picurl);
		db.update("nearuse_table", cv, "__id = ?", new String[] { "1" });
	}

	public ArrayList<Post> queryCollect() {
		Log.i("DBManager", "queryCollect == ");
		ArrayList<Post> listModels = new ArrayList<Post>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			Post post = new Post();
			post.id = c.getString(c.getColumnIndex("postid"));
			post.title = c.getString(c.getColumnIndex("title"));
			post.cirlcename = c.getString(c.getColumnIndex("cirlcename"));
			listModels.add(post);
			Log.i("DBManager", "post.userName == " + post.title);
		}
		c.close();
		return listModels;
	}

	//收藏状态：0，未收藏 1，已收藏；目前始终返回0
	public int checkIsCollect(CircleInfo picModel) {
		int isCollect = 0;
		return isCollect;
	}

	/**
	 * The caller owns the returned cursor and must close it, as queryCollect does.
	 */
	public Cursor queryTheCursor() {//查询posttable全部数据并返回Cursor
		Cursor c = db.rawQuery("SELECT * FROM posttable", null);
		return c;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
}
