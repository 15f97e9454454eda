/*
 * Collects the app's shared constants in one place: a server base address read once from a system
 * property, relative service paths under "/Circle/", integer result codes, request codes and
 * broadcast action strings. Every member is static final, so the base address and the image root
 * derived from it are fixed when the class first loads. ImageloaderManager reads the image root
 * and prefixes it to relative picture paths. The other values are plain literals with no logic
 * between them.
 */
package com.fensalor.utils;

/**
 * Holds only static final fields and no methods, so every member is reached through the class
 * name.
 */
public class Constant {
	/**
	 * Reads the system property fensalor.url once, during class initialization, and uses the
	 * built-in default when the property is absent. Setting the property after this class has
	 * loaded changes neither this value nor URL_IMAGE.
	 */
	public static final String URL= System.getProperty("fensalor.url", "http://203.0.113.10");
	/**
	 * Derived at load time by appending "/upload" to URL, so a property value X gives an image
	 * root of X + "/upload". ImageloaderManager checks picture paths against this string and
	 * prefixes it to those that lack it.
	 */
	public static final String URL_IMAGE = URL + "/upload";
	public static final String DESCRIPTOR = "com.umeng.share";  // 分享
	
	//注册登录
	public static final String LOGIN_URL = "/Circle/interface/user/signin.do"; // 登录
	/**
	 * These paths begin with a slash and carry no host, so they form a full address only once
	 * joined to a base such as URL.
	 */
	public static final String SIGNOUT_URL = "/Circle/interface/user/signout.do";// 退出
	public static final String validCodeINTERFACE = "/Circle/interface/user/validCode.do"; // 验证码
	public static final String regestINTERFACE = "/Circle/interface/user/regest.do";// 验证手机号
	/**
	 * Unlike its neighbours this is a complete address with its own host and query string, so
	 * putting URL in front of it would not give a usable address.
	 */
	public static final String updateVersionInterface = "http://fir.im/api/v2/app/version/YOUR_APP_ID?token=YOUR_API_TOKEN";// 版本更新
	
	//班级
	public static final String GET_CLAZZINFO_URL = "/Circle/interface/clazz/getClazzInfoInterface.do";// 获取班级信息
	/**
	 * The class paths share the /Circle/interface/clazz/ prefix and differ only in the final
	 * service name.
	 */
	public static final String MODIFY_CLAZZNAME_URL = "/Circle/interface/clazz/modifyClazzNameInterface.do";// 修改班级名
	public static final String MODIFY_CLAZZICON_URL = "/Circle/interface/clazz/modifyClazzIconInterface.do";// 修改班级照片
	public static final String GETALLCLASS_URL = "/Circle/interface/clazz/getAllClassListInterface.do";// 获取所有班级
	public static final String GETCLAZZMEMBER_URL = "/Circle/interface/clazz/getClazzMemberInterface.do";// 获取班级成员列表
	
	/**
	 * Class notice services live under clazzNotice rather than clazz; the matching create path is
	 * CREATENOTICE_URL further down, among the file entries.
	 */
	public static final String GETCLAZZNOTICE_URL = "/Circle/interface/clazzNotice/getClazzNoticeInterface.do";// 得到班级通知
	public static final String DELETENOTICE_URL = "/Circle/interface/clazzNotice/deleteClazzNoticeInterface.do"; // 删除班级通知
	
	//成绩
	public static final String ADDEXAM_RUL = "/Circle/interface/examscore/createExamInterface.do"; // 创建考试
	/**
	 * All exam-score paths sit under /Circle/interface/examscore/; the two subject lookups end in
	 * List.do rather than Interface.do.
	 */
	public static final String GETEXAMLIST_RUL = "/Circle/interface/examscore/getExamListInterface.do"; // 获取考试列表
	public static final String GETEXAMSUBJECTSCORELIST_RUL = "/Circle/interface/examscore/getExamSubjectScoreListInterface.do"; // 获取单科成绩列表
	public static final String GETSUBJECTBYCLAZZ_RUL = "/Circle/interface/examscore/getSubjectByClazzList.do"; // 按班级获取科目
	public static final String GETSUBJECTBYEXAMLIST_RUL = "/Circle/interface/examscore/getSubjectByExamList.do"; // 按考试获取科目
	
	//照片
	public static final String CREATEALBUM_URL = "/Circle/interface/album/createAlbumInterface.do"; // 创建相册
	public static final String GETALBUMLIST_URL = "/Circle/interface/album/getAlbumListInterface.do"; // 得到相册列表
	/**
	 * GETPHOTO_URL and GETPHOTOLIST_URL carry the same trailing note but point to different
	 * services, getPhotoInterface and getPhotoListInterface.
	 */
	public static final String GETPHOTO_URL = "/Circle/interface/album/getPhotoInterface.do"; // 查看图片
	public static final String GETPHOTOLIST_URL = "/Circle/interface/album/getPhotoListInterface.do"; // 查看图片
	public static final String DELETEALBUM_URL = "/Circle/interface/album/deleteAlbumInterface.do"; // 删除相册
	public static final String DELETEPHOTO_URL = "/Circle/interface/album/deletePhotoInterface.do"; // 删除照片
	public static final String EDITALBUM_URL = "/Circle/interface/album/editAlbumInterface.do"; // 编辑相册
	public static final String CREATEPHOTO_URL = "/Circle/interface/album/createPhotoInterface.do"; // 创建照片
	public static final String EDITPHOTO_URL = "/Circle/interface/album/editPhotoInterface.do"; // 编辑照片 
	
	
	//文件
	public static final String CREATESHAREFILE_URL = "/Circle/interface/share/createShareFileInterface.do"; // 创建共享文件
	/**
	 * Points at the share-file list service, getShareFileListInterface, not at an edit service.
	 */
	public static final String EDISHAREFILE_URL = "/Circle/interface/share/getShareFileListInterface.do"; // 获取文件列表
	public static final String DELSHAREFILE_URL = "/Circle/interface/share/deleteShareFileInterface.do"; // 删除共享文件
	/**
	 * Grouped with the file entries but addresses the clazzNotice service, the same folder as
	 * GETCLAZZNOTICE_URL and DELETENOTICE_URL.
	 */
	public static final String CREATENOTICE_URL = "/Circle/interface/clazzNotice/createClazzNoticeInterface.do";// 发布班级通知
	
	/**
	 * Lives under /Circle/upload/ rather than /Circle/interface/, as the message path two lines
	 * down lives under /Circle/message/.
	 */
	public static final String UPLOAD_IMAGE_URL = "/Circle/upload/upload.do"; // 上传图片
	/**
	 * A broadcast action, not a path, so it is never joined to URL; sender and receiver must use
	 * this exact text.
	 */
	public static final String UPLOADIMAGE_BROADCAST_SUCCESS = "com.stuidycircel.uploadimage.success"; // 头像上传成功
	public static final String SENDMASSMASSAGE = "/Circle/message/sendMessage.do"; // 发送消息
	//用户个人信息中心
	public static final String GETUSERINFO = "/Circle/interface/user/getUserInfo.do";// 获取用户信息
	public static final String editUserNickInterface = "/Circle/interface/user/editUserNickInterface.do";// 修改用户昵称
   	public static final String EDITUSERHEADICON_URL = "/Circle/interface/user/editUserHeadIconInterface.do";// 修改头像
   	/**
   	 * Addresses getHeadTeacherListInfo.do, while GETCMASTER_URL on the next line addresses the
   	 * single-record getHeadTeacherInfo.do.
   	 */
   	public static final String GETALLTEACHER_URL = "/Circle/interface/user/getHeadTeacherListInfo.do";// 获取所有老师
   	public static final String GETCMASTER_URL = "/Circle/interface/user/getHeadTeacherInfo.do";// 获取班主任
   	public static final String GETSCHOOLMASTER_URL = "/Circle/interface/user/getSchoolMasterInfo.do";// 校长信息
   	public static final String editUserPasswordInterface = "/Circle/interface/user/editUserPasswordInterface.do";//用户编辑密码
   	public static final String resetUserPasswordInterface = "/Circle/interface/user/resetUserPasswordInterface.do";//用户重置密码
   	//圈子
   	public static final String GETGROUPMEMBERINTERFACE = "/Circle/interface/group/getGroupMemberInterface.do";// 获取群组成员信息
   	/**
   	 * Group services share the /Circle/interface/group/ prefix; only the final service name
   	 * changes.
   	 */
   	public static final String updateGroupInterface = "/Circle/interface/group/updateGroupInterface.do";//用户群组修改信息
   	public static final String ADDGROUPMEMBERINTERFACE = "/Circle/interface/group/addGroupMemberInterface.do";//加入群组
   	public static final String REMOVEGROUPMEMBERINTERFACE = "/Circle/interface/group/removeGroupMemberInterface.do";//退群
   	public static final String REMOVEMESSAGEINTERFACE = "/Circle/interface/group/removeMessageInterface.do";//删除消息
   	public static final String CREATEGROUPINTERFACE = "/Circle/interface/group/createGroupInterface.do";//创建群组
   	public static final String GETMYGROUPLISTINTERFACE = "/Circle/interface/group/getMyGroupListInterface.do";//得到已经加入和创建的详细圈子
   	public static final String GETMESSAGELISTINTERFACE = "/Circle/interface/group/getMessageListInterface.do";//得到好友请求列表
   	public static final String HANDLEGROUPMEMBERINTERFACE = "/Circle/interface/group/handleGroupMemberInterface.do";//处理好友请求列表
   	public static final String GETGROUPLISTINTERFACE = "/Circle/interface/group/getGroupListInterface.do";//得到所有圈子列表
   	public static final String ATTENTIONINTERFACE = "/Circle/interface/group/attentionInterface.do";//请求关注
   	public static final String GETMYFRIENDINTERFACE = "/Circle/interface/group/getMyFriendInterface.do";//获取我的好友
   	
   	/**
   	 * Carries the same trailing note as GETGROUPLISTINTERFACE but addresses the post service,
   	 * getPostTypesInterface.
   	 */
   	public static final String GETPOSTTYPESINTERFACE = "/Circle/interface/post/getPostTypesInterface.do";//得到所有圈子列表
   	/**
   	 * FilterConstant has a field with the same name holding field names instead of a path, so the
   	 * class qualifier decides which one is read.
   	 */
   	public static final String GETPOSTLISTBYTYPEINTERFACE = "/Circle/interface/post/getPostListByTypeInterface.do";  //圈子信息
   	public static final String GETPOSTTYPEMOREINTERFACE = "/Circle/interface/post/getPostTypeMoreInterface.do";//得到话题的更多信息
   	public static final String GETPOSTTYPEBYIDINTERFACE = "/Circle/interface/post/getPostTypeByIdInterface.do";//根据分组id查圈子
   	public static final String ATTENTIONPOSTTYPEINTERFACE = "/Circle/interface/post/attentionPostTypeInterface.do";//关注分组
   	public static final String CREATEPOSTINTERFACE = "/Circle/interface/post/createPostInterface.do";//创建分组
    public static final String GETUSERFAVORPOSTTYPESINTERFACE = "/Circle/interface/post/getUserFavorPostTypesInterface.do";//取回已经关注了的笔记分组列表service
    public static final String CREATEPOSTCONTENTINTERFACE = "/Circle/interface/post/createPostContentInterface.do";//发布帖子信息
    /**
     * FilterConstant also declares VIEWPOSTCONTENTINTERFACE, holding the field list for this call
     * rather than an address.
     */
    public static final String VIEWPOSTCONTENTINTERFACE = "/Circle/interface/post/viewPostContentInterface.do";//查看所有笔记
    /**
     * Advertisement paths sit under /Circle/interface/adv/; the home-page list is a separate
     * service.
     */
    public static final String GETADVLIST_URL = "/Circle/interface/adv/getAdvListInterface.do";// 广告图片
    public static final String GETHOMEADVLISTINTERFACE = "/Circle/interface/adv/getHomeAdvListInterface.do";// 首页广告图片
    /**
     * 0X10002 is 65538 in decimal, and DEL_SUCCESS on the next line, 0X10000, is 65536.
     */
    public static final int ADD_SUCCESS = 0X10002;   //  添加成功
    public static final int DEL_SUCCESS = 0X10000;   //  删除成功
    /** * 设置默认网络超时时间 */
    public static final int DELAY_TIME = 32;
    /**
     * Codes 33 to 41 continue upward from DELAY_TIME's 32 in steps of one.
     */
    public static final int GETSCHOOLMASTER_SUCCESS = 33; //校长信息
    public static final int GETSHAREFILE_SUCCESS = 34;//文件列表
    public static final int DOWNFILE_SUCCESS = 35; // 下载文件
    public static final int UPLOADFILE_SUCCESS = 36; // 上传文件
    public static final int CREATESHAREFILE_SUCCESS = 37;// 创建共享文件
    public static final int REFRESS_PROGRESS = 38;// 更新进度条
    public static final int SAVEIMAGESUCCESS = 39;// 保存图片
    public static final int GETTEACHERMASTER_SUCCESS = 40;// 教师班主任
    public static final int GETCIRCLELISTSUCCESS = 40;
    public static final int GETALLCLASSLIST_SUCCESS = 41; //获取所有班级圈
    /**
     * A plain key in item_ form, like NEW_FRIENDS_USERNAME further down, not a path or an action.
     */
    public static final String GROUP_USERNAME = "item_groups";// 名称
    /**
     * 0x111111 is 1118481 in decimal.
     */
    public static final int INITFRAGMENT = 0x111111;

    /**
     * Four operation selectors numbered 1 to 4 in order.
     */
    public static final int HTTPCONNECTOPERATE_ONE = 1;
    public static final int HTTPCONNECTOPERATE_TWO = 2;
    public static final int HTTPCONNECTOPERATE_THREE = 3;
    public static final int HTTPCONNECTOPERATE_FOUE = 4;

    //错误提示
    public static final int HTTP_TIMEOUT = 0x10001;
    public static final int HTTP_DISCONNECT = 0;
    public static final int LOGIN_SUCCESS = 3; // 登录成功
    /**
     * 0X30 is 48 and GETALBUMLIST below is 0X31, 49, placing both just above the decimal codes 2
     * to 25 in this group.
     */
    public static final int CLASSINFO_SUCCESS = 0X30; // 班级信息
    public static final int MODIFYCLAZZ_SUCCESS = 5; // 修改班级信息成功
    public static final int MODIFYCLAZZICON_SUCCESS = 6; // 班级照片修改成功
    public static final int GETCLASSNOTICES_SUCCESS = 7; // 获取班级通知成功
    public static final int DELCLASSNOTICES_SUCCESS = 8; // 班级通知删除成功
    public static final int ADDCLASSNOTICES_SUCCESS = 9; // 新添加的班级通知
    public static final int GET_CLAZZINFO_SUCCESS = 4; // 获取班级
    /**
     * GETALBUMLIST_SUCCESS (16) and GETALBUMLIST (0X31, 49) share the trailing note but hold
     * different values, so a receiver must test the one its sender uses.
     */
    public static final int GETALBUMLIST_SUCCESS = 16; // 得到相册列表成功
    public static final int GETALBUMLIST = 0X31; // 得到相册列表成功
    public static final int EDIT_SUCCESS = 17; // 修改成功
    /**
     * 0X10001 is 65537 in decimal.
     */
    public static final int MODIFY_SUCCESS = 0X10001; // 修改成功
    public static final int CREATEALBUM_SUCCESS = 18; // 创建相册
    public static final int DELETE_SUCCESS = 19; // 删除相册
    public static final int GETPHOTO_SUCCESS = 20; // 查看图片
    public static final int UPLOADIMAGE_SUCCESS = 21; // 上传图片成功
    public static final int OPERATE_SUCCESS = 2; // 成功操作
    public static final int GETADVLIST_SUCCESS = 22; // 获取广告列表
    public static final int WEBLOAD_SUCCESS = 23; // 班级通告列表
    public static final int GETCLASSMEMBER_SUCCESS = 24; // 查看班级成员
    public static final int GETMASTER_SUCCESS = 25; // 校长信息
    // Request提交码
    public static final int MODIFY_CLASS_REQUESTCODE = 10000; // 修改班级名
    /**
     * Request codes run consecutively from 10000, on the line above, to 10007, and each value in
     * this group is distinct.
     */
    public static final int PERSONALINFO_REQUESTCODE = 10001; // 个人信息
    public static final int GETCLASSMENMER_REQUESTCODE = 10002; // 班级成员
    public static final int GETPHOTOFROMFILE_REQUESTCODE = 10003; // 上传图片
    public static final int EDITPHOTO_REQUESTCODE = 10004; // 编辑相册
    public static final int MODIFY_CLASS_DECLARATION = 10005; // 修改班级宣言
    public static final int EDITNOTICE_REQUESTCODE = 10006; // 编辑通知
    public static final int OPENFILEMANGER_REQUESTCODE = 10007; // 打开文件

    // intent传参提交码
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Plain keys for extras, unlike the dotted action strings that follow.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * Action strings for broadcasts; renaming one changes which registered receivers match it.
     */
    public static final String MODIFYGR_GROUP_ACTION = "com.stuidycircel.modifygroup";//更改群组名称
    public static final String DELMEMBER_FROUP_ACTION = "com.stuidycircel.deletemember";//删除群成员
    public static final String GROUP_CHANGE_ACTION="com.stuidycircel.groupchange";//删除群或者增加群操作
    public static final String ACTION_ATTENTION="com.stuidycircel.attention";//已关注
    /**
     * Unlike the actions above it, this key has no package-style prefix.
     */
    public static final String ACCOUNT_REMOVED="account_removed";//账号被移除
}
