/*
 * Keeps the login name, password, type, notice flag and selected class id and name in the private
 * SharedPreferences file "saveInfo" behind a process-wide singleton. init(Context) must run before
 * getInstance, which otherwise throws a RuntimeException. Every save goes through one shared
 * static editor and commits straight away, so each value is on disk when the call returns. Getters
 * fall back to 1 for the int values and "" for the strings when nothing has been saved.
 */
package com.fensalor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	/**
	 * Static, so every caller reads and writes the same preference file through the single
	 * instance.
	 */
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor editor;
	public static final String PREFERENCE_NAME = "saveInfo";
	private static PreferenceUtils mPreferenceUtils;

	/**
	 * These strings are the keys inside the stored file, so changing one leaves values saved under
	 * the old key unreadable.
	 */
	private String LOGIN_NAME = "login_username";
	private String LOGIN_PASSWORD = "login_password";
	private String LOGIN_TYPE = "login_type";
	private String ALLOW_NOTICE = "allow_notice";
	private String LOGIN_CLASSID = "login_classid";
	private String LOGIN_ClASSNAME = "login_className";

	private PreferenceUtils(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * Only the first Context passed in is used; later calls do nothing once the instance exists.
	 */
	public synchronized static void init(Context cxt) {
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new PreferenceUtils(cxt);
		}
	}

	/**
	 * Not synchronized; it relies on init having finished earlier.
	 */
	public static PreferenceUtils getInstance() {
		if (mPreferenceUtils == null) {
			throw new RuntimeException("please init first!");
		}

		return mPreferenceUtils;
	}

	// 保存用户登陆的用户名
	public void saveLoginName(String username) {
		editor.putString(LOGIN_NAME, username);
		// commit writes synchronously and returns a success flag, which this code ignores.
		editor.commit();
	}

	// 保存用户登陆的密码
	public void saveLoginPassWord(String password) {
		editor.putString(LOGIN_PASSWORD, password);
		editor.commit();
	}

	// 保存用户登陆的类型
	public void saveLoginType(int usertype) {

		editor.putInt(LOGIN_TYPE, usertype);
		editor.commit();
	}

	// 保存用户接收消息的类型
	public void saveAllowFlag(int allowflag) {

		editor.putInt(ALLOW_NOTICE, allowflag);
		editor.commit();
	}
	
	//保存用户选择的班级id
	public void saveLoginClassId(String classId) {
		editor.putString(LOGIN_CLASSID, classId);
		editor.commit();
	}

	// 保存用户选择班级的名称
	public void saveLoginClassName(String className) {
		editor.putString(LOGIN_ClASSNAME, className);
		editor.commit();
	}

	// 获取用户接收的类型
	public int getAllowFlag() {

		// With nothing saved yet this returns 1, the same fallback getLogintype uses.
		return mSharedPreferences.getInt(ALLOW_NOTICE, 1);
	}

	// 获取用户登陆的用户名
	public String getLoginName() {
		return mSharedPreferences.getString(LOGIN_NAME, "");
	}

	// 获取用户登陆的密码
	public String getLoginPassWord() {
		return mSharedPreferences.getString(LOGIN_PASSWORD, "");
	}
	
	// 获取用户保存的类型
	public int getLogintype() {
		return mSharedPreferences.getInt(LOGIN_TYPE,1);
	}
	
	// 获取用户选择的班级编号
	public String getLoginClassId(){
		return mSharedPreferences.getString(LOGIN_CLASSID, "");
	}
	
	// 获取用户选择的班级名称
	public String getLoginClassName(){
		return mSharedPreferences.getString(LOGIN_ClASSNAME, "");
	}

}
