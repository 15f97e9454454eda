package com.fensalor.activitys;

import android.app.Activity;
import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.fensalor.infos.User;
import com.fensalor.infos.UserInfo;
import com.fensalor.utils.ImageloaderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用：当前用户、环信登录状态、图片加载器和打开的界面
 */
public class FensaLorApplication extends Application {

	private static FensaLorApplication instance;
	public static ImageloaderManager mImageloaderManager;
	public static String currentUserNick = "";
	public static boolean isLoaded = false;//环信是否已登录
	private static List<Activity> mActivities = new ArrayList<Activity>();

	private UserInfo mUserInfo;
	private String mUserName;//环信账号
	private String mPassword;
	private Map<String, User> mContactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mImageloaderManager = new ImageloaderManager(this);
	}

	public static FensaLorApplication getInstance() {
		return instance;
	}

	public static ImageloaderManager getImageloaderManager() {
		return mImageloaderManager;
	}

	public static void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public static void finishAllActivity() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		mActivities.clear();
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public Map<String, User> getContactList() {
		return mContactList;
	}

	public void setContactList(Map<String, User> contactList) {
		mContactList = contactList;
	}

	/** 退出环信，清除当前账号 */
	public void logout(EMCallBack callback) {
		mUserName = null;
		mPassword = null;
		mContactList = null;
		EMChatManager.getInstance().logout(callback);
	}
}
