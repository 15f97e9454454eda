/*
 * Login request fields: device and OS details, password, phone number, user type, type and user
 * name, all strings.
 */
package com.fensalor.infos;

/**
 * 登录请求体
 */
public class LoginInfo {

	private String deviceId;
	private String os;
	private String osVersion;
	/**
	 * Has a setter but no getter, so the value is read only by code that accesses the field
	 * directly.
	 */
	private String password;
	private String phoneNo;
	private String userType;
	/**
	 * type and userType are separate fields; both are strings here, while UserInfo holds them as
	 * ints.
	 */
	private String type;
	private String userName;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
