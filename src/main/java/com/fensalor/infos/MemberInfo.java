/*
 * Holds one member's profile and account values as a serializable bean, mostly as strings, plus
 * two booleans and two int counts. Values pass straight through the setters and getters with no
 * conversion, validation or cross-field logic, so a caller can hold a partly filled member.
 * Strings default to null, booleans to false and counts to zero until they are set.
 */
package com.fensalor.infos;

import java.io.Serializable;

public class MemberInfo implements Serializable {

	/**
	 * The active and deletion flags and all time values are strings, so callers must compare or
	 * parse them as text.
	 */
	private String activeFlag;
	private String appUUID;
	private String circlePwd;
	private String circleToken;
	private String ctime;
	private String delFlag;
	/**
	 * The stored value is returned exactly as it was set; nothing in this class encodes, hashes or
	 * clears it.
	 */
	private String encryptPass;
	private String phoneNo;
	private String signupTime;
	/**
	 * The user id is a String here, while Exam declares userId as an int, so joining records
	 * across these classes needs a conversion.
	 */
	private String userId;
	private String userName;
	private String utime;
	private String userIcon;
	private String headPhotoUrl;// 头像路径
	private String lastName;
	private String fullName;
	/**
	 * Both booleans start false; isFavor, with the accessors isFavor and setFavor, forms the
	 * JavaBeans property favor, while checkedflag keeps its own name as the property.
	 */
	private boolean checkedflag;
	private boolean isFavor;
	/**
	 * Counts start at zero, and the setters accept any int, including negative values, because no
	 * range check is made.
	 */
	private int friendCount;
	private int fansCount;

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public boolean isFavor() {
		return isFavor;
	}

	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}

	public boolean isCheckedflag() {
		return checkedflag;
	}

	public void setCheckedflag(boolean checkedflag) {
		this.checkedflag = checkedflag;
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

	public String getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(String activeFlag) {
		this.activeFlag = activeFlag;
	}

	public String getAppUUID() {
		return appUUID;
	}

	public void setAppUUID(String appUUID) {
		this.appUUID = appUUID;
	}

	public String getCirclePwd() {
		return circlePwd;
	}

	public void setCirclePwd(String circlePwd) {
		this.circlePwd = circlePwd;
	}

	public String getCircleToken() {
		return circleToken;
	}

	public void setCircleToken(String circleToken) {
		this.circleToken = circleToken;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getEncryptPass() {
		return encryptPass;
	}

	public void setEncryptPass(String encryptPass) {
		this.encryptPass = encryptPass;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getSignupTime() {
		return signupTime;
	}

	public void setSignupTime(String signupTime) {
		this.signupTime = signupTime;
	}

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

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

}
