/*
 * One flat holder serves both as a request body with many optional parameters and as a
 * message/success reply. Every request field has only a setter, while message and success have
 * only getters, so the two roles do not share any accessor. The boxed fields stay null until they
 * are set, but the primitive success starts false. Each request sets just the few parameters it
 * needs and leaves the rest at those defaults.
 */
package com.fensalor.infos.parserInfos;

/**
 * 通用请求体：JsonUtil(filterField) 只发送名字在 filterField 里的字段；也是 {message, success} 形式的通用返回体
 */
public class CommonJson {

	/**
	 * The numeric ids here (classId, userId, examId, subjectId, shareFileId, clazzNoticeId and
	 * albumId) are boxed Integers. An unset id is therefore null rather than 0, so an id of 0 can
	 * be told apart from a missing one.
	 */
	private Integer classId;
	private Integer userId;
	/**
	 * id is a String, although most other ids in this class are Integer.
	 */
	private String id;
	private String type;
	private Integer startIdx;
	private Integer pageNum;
	private String name;
	private String postTypeId;
	private String password;
	private String phoneNo;
	private String validCode;
	private String verifyCodeType;
	private String orderBy;
	private String keyword;
	private String icon;
	private String groupDesc;
	private String address;
	/**
	 * haedPhotoUrl and headImage are two separate fields with their own setters, and both may be
	 * set on one instance.
	 */
	private String haedPhotoUrl;
	private String headImage;
	private String nickName;
	private String groupNumber;
	/**
	 * isAgree is held as a String, not a boolean.
	 */
	private String isAgree;
	private String friendId;
	private Integer examId;
	private Integer subjectId;
	private Integer shareFileId;
	private Integer clazzNoticeId;
	private Integer albumId;
	/**
	 * deviceId, os and osVersion mirror the same-named setters in LoginInfo.
	 */
	private String deviceId;
	private String os;
	private String osVersion;
	private String message;
	/**
	 * As a primitive, success is false until something sets the field.
	 */
	private boolean success;

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStartIdx(Integer startIdx) {
		this.startIdx = startIdx;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPostTypeId(String postTypeId) {
		this.postTypeId = postTypeId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	public void setVerifyCodeType(String verifyCodeType) {
		this.verifyCodeType = verifyCodeType;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHaedPhotoUrl(String haedPhotoUrl) {
		this.haedPhotoUrl = haedPhotoUrl;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public void setExamId(Integer examId) {
		this.examId = examId;
	}

	public void setSubjectId(Integer subjectId) {
		this.subjectId = subjectId;
	}

	public void setShareFileId(Integer shareFileId) {
		this.shareFileId = shareFileId;
	}

	public void setClazzNoticeId(Integer clazzNoticeId) {
		this.clazzNoticeId = clazzNoticeId;
	}

	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}
}
