/*
 * Login reply holding the user record plus a token and chat credentials at the top level; user has
 * only a getter.
 */
package com.fensalor.infos;

/**
 * 登录返回体
 */
public class UserJson {

	private UserInfo user;
	/**
	 * Nothing here copies this value into user.
	 */
	private String token;
	private String easemobUser;
	private String easemobPwd;

	public UserInfo getUser() {
		return user;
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
}
