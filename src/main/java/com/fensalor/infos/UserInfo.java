/*
 * Serializable record of the logged-in user: ids, names, avatar URL, two int type codes, class id,
 * token, chat account name and password, a teacher flag and the list in mYgroupList. Every field
 * has a getter and a setter except password, which can be set but not read back here. Instances
 * hold plain values with no logic, so each setter simply replaces the stored value.
 */
package com.fensalor.infos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 当前登录用户
 */
public class UserInfo implements Serializable {

	private String userId;
	private String userName;
	private String nickName;
	private String fullName;
	private String lastName;
	private String headPhotoUrl;
	/**
	 * type and userType are separate int codes; nothing here defines their values.
	 */
	private int type;
	private int userType;
	private String clazzId;
	/**
	 * UserJson and RequestBaseInfo also carry a token field; this class keeps its own field and
	 * nothing here syncs them.
	 */
	private String token;
	private String easemobUser;
	private String easemobPwd;
	private String password;
	private boolean teacher;
	/**
	 * The setter stores, and the getter returns, the same list reference, so changes a caller
	 * makes to the list show up here.
	 */
	private ArrayList<String> mYgroupList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getClazzId() {
		return clazzId;
	}

	public void setClazzId(String clazzId) {
		this.clazzId = clazzId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEasemobUser() {
		return easemobUser;
	}

	public void setEasemobUser(String easemobUser) {
		this.easemobUser = easemobUser;
	}

	public String getEasemobPwd() {
		return easemobPwd;
	}

	public void setEasemobPwd(String easemobPwd) {
		this.easemobPwd = easemobPwd;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isTeacher() {
		return teacher;
	}

	public void setTeacher(boolean teacher) {
		this.teacher = teacher;
	}

	public ArrayList<String> getmYgroupList() {
		return mYgroupList;
	}

	public void setmYgroupList(ArrayList<String> mYgroupList) {
		this.mYgroupList = mYgroupList;
	}
}
