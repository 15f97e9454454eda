/*
 * Holds lists of request field names, one string per server call, with every name wrapped by a
 * pipe on each side, the first and last included. Searching such a string for "|" + name + "|"
 * matches whole names only, so "|id|" is not found inside "|userId|". Every value is a literal;
 * nothing is computed.
 */
package com.fensalor.utils;

public class FilterConstant {
	// 注册
	public static final String REGEDITERFILED = "|phoneNo|verifyCodeType|";
	/**
	 * Keeps phoneNo from the line above and adds validCode, password and device details.
	 */
	public static final String regeditpassFILED = "|phoneNo|validCode|password|deviceId|os|type|osVersion|";

	// 更改名字，封面
	public static final String modifypersonNickNameFILED = "|nickName|";
	public static final String headImageFilterFiled = "|headImage|classId|";
	public static final String HaedPhotoFilterFiled = "|haedPhotoUrl|";

	public static final String AllFilterFiledClassId = "|classId|";
	public static final String AllFilterFiledClassIdAndName = "|name|classId|";
	public static final String mSubjectFilterFiled = "|examId|classId|";
	public static final String mDelNoticeFilterFiled = "|clazzNoticeId|";
	public static final String mSearchCircleFilterFiled = "|startIdx|pageNum|type|keyword|";
	public static final String mGetShareFilterFiled = "|startIdx|pageNum|type|classId|";
	public static final String mDelShareFilterFiled = "|shareFileId|classId|";
	public static final String GETPHOTOFILTERFILED = "|photoId|";
	public static final String CREATEGROUPFILED = "|groupDesc|name|icon|address|";
	/**
	 * CREATEGROUPFILED with id added at the end.
	 */
	public static final String UPDATEGROUPFILED = "|groupDesc|name|icon|address|id|";
	public static final String JOINGROUPFILED = "|userId|groupNumber|";
	public static final String REMOVEGROUPMEMBERFILED = "|id|userId|";
	public static final String HANDLERMESSAGEFILED = "|id|isAgree|";
    public static final String GETMYGROUPFILED = "|userId|";
    public static final String GETMYFRIENDFILED = "|userId|type|";
    public static final String GETMYGROUPMWMBWEFILED = "|id|";
    public static final String ATTENTIONFILED = "|friendId|";
    public static final String CREATEPOSTFILTERFILED = "|photoId|content|imageList|reContentId|url|";
    /**
     * Identical to CREATEPOSTFILTERFILED except that reContentId is left out.
     */
    public static final String CREATEPOSTFILTERFILED_NORECONTENTID = "|photoId|content|imageList|url|";
    /**
     * Shares its name with Constant.VIEWPOSTCONTENTINTERFACE, which holds a service path, so the
     * class qualifier decides which string is read.
     */
    public static final String VIEWPOSTCONTENTINTERFACE = "|id|startIdx|pageNum|viewType|";
    public static final String GETCIRCLEFILTERFILED="|postTypeId|";
    public static final String GETNOTEOFCIRCLEFILTERFILED="|postTypeId|startIdx|pageNum|orderBy|";
    /**
     * GETNOTEOFCIRCLEFILTERFILED with keyword added.
     */
    public static final String GETPOSTLISTBYTYPEINTERFACE="|postTypeId|startIdx|pageNum|orderBy|keyword|";
	public static final String resetUserPasswordFiled = "|phoneNo|validCode|password|";
	/**
	 * Only password, against the three fields of resetUserPasswordFiled above.
	 */
	public static final String resetUserPasswordFiled2 = "|password|";
	// 数据要清空的
	public static final String AllFilterFiled = "";

}
