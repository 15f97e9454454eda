/*
 * Base activity for the app's screens. onCreate fetches the application, image loader and
 * resources, registers a receiver for the "be.clear.group" broadcast, and calls init(). init()
 * finds the current UserInfo, taking the intent extra first and the application copy second, and
 * sets the role flags; onResume runs init() again so the flags follow the latest user. The paging
 * state mStartIdx and mPageNum is shared by the pull-to-refresh listener, refresh() and
 * loadmore(), which subclasses override. Requests take their header from getRequestBaseInfo() and
 * have their responses checked by checkGetSuccess(). Receivers registered here are unregistered in
 * onDestroy.
 */
package com.fensalor.activitys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.service.DownImageService;
import com.fensalor.utils.CommonUtils;
import com.fensalor.utils.FileUtils;
import com.fensalor.utils.ImageloaderManager;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.util.UUID;

/**
 * 类的用途：是所有activity的基类，声明了超类的公共接口，
 * 或提供了超类的默认实现，属于被继承的类。
 * 
 * TitleView.OnInflateFinishListener:由于virtualView中使用的title是自定义的，当我们想要获取
 * title中的某个具体控件时，我们无法使用getView()或getActivity().findViewById(int id) 等方法来直接获取
 * 这就需要我们在自定义的title中创建一个接口用于回调获取具体的子 View。 
 * 
 *
 */
public abstract class ActivitySupport extends FragmentActivity implements IActivitySupport,TitleView.OnInflateFinishListener{
	
	/**
	 * Set by subclasses, for example in onInflateFinished; setLeftButtonOclickListener
	 * dereferences it, so it must be assigned before that call.
	 */
	public TitleView mTitle;
	/**
	 * Resolved by init() and may stay null, so every reader in this class checks it for null
	 * first.
	 */
	public UserInfo mUserInfo;
	public RequestBaseInfo mRequestBaseInfo;
	public PullToRefreshListView mPullListView;
	public ImageloaderManager mImageloaderManager;//加载图片的类
	public FensaLorApplication mApp;
	protected FileUtils mFileUtils;
	/**
	 * Copy of UserInfo.isTeacher(), updated only when a user is present; the role flags below are
	 * derived separately in pareserUsertype().
	 */
	public boolean mTeacherFlag = false;
	/**
	 * Offset handed to loadmore; refresh() steps it back by one page, so 12 becomes 6 and anything
	 * below 6 becomes 0.
	 */
	public int mStartIdx = 0;//加载条目的起始位置
	public int mLoadCount = 0;//加载次数
	/**
	 * Serves both as the limit passed to loadmore and as the step refresh() subtracts.
	 */
	public final int mPageNum = 6;//每页显示的条目的数量
	public Resources mResource;
	public Handler mHandler;//多线程
	public boolean isTeacher;//是否是老师
	public boolean isSchoolMaster;//是否是学校管理员
	public boolean isAdministrator;//是否是管理员
	public boolean isCommonUser;//是否是普通用户
	public boolean isparent;//是否是父母
	/**
	 * Used as both the PendingIntent request code and the notify() id, so a new message
	 * notification replaces the one already shown instead of stacking.
	 */
	private static final int notifiId = 11;//通知id
	private NotificationManager notificationManager;//通知栏
	/**
	 * Holds the receiver from the latest regeditBroadCastResever call, which onDestroy
	 * unregisters.
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Set true by refresh() and false by loadmore().
	 */
	public boolean isRefresh = true;//是否是下拉刷新
	public String playMsgId;//当音频没有播放完成时更换播放音频时记录上一个音频的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {//初始化mApp
		super.onCreate(savedInstanceState);
		//获取系统的通知栏
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mFileUtils = new FileUtils(mUserInfo);
		mResource = getResources();
		// Created and registered here; onDestroy unregisters it without a null check, so
		// registration and unregistration must stay paired.
		clearedReceiver = new BeClearedReceiver();
		mApp = (FensaLorApplication)getApplication();//将mApp设置为这个应用
		mImageloaderManager = FensaLorApplication.getImageloaderManager();//创建ImageloaderManager
		registerReceiver(clearedReceiver, new IntentFilter("be.clear.group"));
		// Runs after mApp is assigned; it also rebuilds mFileUtils with the user it resolves.
		init();
		FensaLorApplication.addActivity(this);
	}
	
	/**
	 * 作用：获取应用Application和用户信息，并判断用户类型
	 */
	public void init(){
		// Covers calls made when mApp is null, for example after ReleaseObjects cleared it and
		// onResume then calls init().
		if(mApp == null){
			mApp = (FensaLorApplication)getApplication();
		}
		// An intent extra takes priority over the copy held by the application.
		mUserInfo = (UserInfo)getIntent().getSerializableExtra("userinfo");//获取用户信息
		if(mUserInfo == null){//如果没有数据则恢复
			mUserInfo = mApp.getUserInfo();
		}
		if(mUserInfo != null){
			mTeacherFlag = mUserInfo.isTeacher();//判断用户是否是老师
		}
		// Rebuilt so the helper gets the user resolved just above, not the value mUserInfo held
		// when onCreate first built it.
		mFileUtils = new FileUtils(mUserInfo);
		pareserUsertype();//判断是什么类型的用户
	}
	
	/**
	 * 作用：判断用户属于哪种类型的用户
	 */
	protected void pareserUsertype() {
		// Every flag is reset first so a change of user between onResume calls leaves no stale
		// role; with no user, all flags stay false.
		isSchoolMaster = false;
		isTeacher = false;
		isAdministrator = false;
		isCommonUser = false;
		isparent = false;
		if(mUserInfo != null){
			int userType = mUserInfo.getUserType();//判断用户类型
			int type = mUserInfo.getType();
			// type picks staff (1) or student (2), and userType picks the role within it. For
			// example, type 1 with userType 4 sets isTeacher, and type 1 with any userType other
			// than 2 or 4 sets isAdministrator. Type 2 with a userType other than 1 or 2, or any
			// other type, sets no flag.
			switch(type){
			case 1://员工
				if(userType == 2){//管理员
					isSchoolMaster = true;
				}else if(userType == 4){//老师
					isTeacher = true;
				}else{
					isAdministrator = true;
				}
				break;
			case 2://学生
				if(userType == 1){
					isCommonUser = true;
				}else if(userType == 2){
					isparent = true;
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override//返回Application
	public FensaLorApplication getFensaLorApplication() {
		return mApp;
	}

	@Override
	public void stopService() {
	}

	@Override
	public void startService() {
		// Starts DownImageService; stopService() in this class is empty.
		Intent intent = new Intent(this, DownImageService.class);
		startService(intent);
	}

	@Override
	public boolean validateInternet() {
		return false;
	}

	@Override
	public boolean hasInternetConnected() {
		return false;
	}

	@Override
	public void isExit() {
	}

	@Override
	public boolean hasLocationNetWork() {
		return false;
	}

	@Override
	public void checkMemoryCard() {
	}

	@Override
	public void showToast(String text, int duration) {
	}
	
	/**
	 * 作用：toast提示
	 */
	@Override
	public void showToast(String text) {
		// Always short and centred; the two-argument overload is empty here, so its duration has
		// no effect unless a subclass overrides it.
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void showConnectTimeOut(){//连接超时
		Toast toast = Toast.makeText(this, "网络连接超时，请检查网连接", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	public ProgressDialog getProgressDialog() {
		return null;
	}

	@Override
	public Context getContext() {
		return null;
	}

	@Override//获取保存的用户信息
	public SharedPreferences getLoginUserSharedPre() {
		return null;
	}

	@Override
	public void setNotiType(int smallicon, String title, String text,
			Class clear, String from) {
	}

	@Override
	public void setViewListener() {
		// Paging is wired only when a subclass has assigned mPullListView before calling this.
		if (mPullListView != null) {
			mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase refreshView) {
					// A pull from the top reloads from the first page (refresh() keeps 0 at 0).
					mStartIdx = 0;
					refresh();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase refreshView) {
					// The base loadmore only clears isRefresh; moving mStartIdx forward is left to
					// overrides.
					loadmore(mStartIdx, mPageNum);
				}
			});
		}
	}

	@Override//从缓存读取数据
	public void readCache() {
	}
	
	/**
	 * 作用：获取请求的信息实体
	 * @return
	 */
	public RequestBaseInfo getRequestBaseInfo(){
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		String uuidStr = str.substring(0,8)+str.substring(9,13)+str.substring(14,18)+str.substring(19,23)+str.substring(24);
		// Each call creates a new header and also keeps it in mRequestBaseInfo; the token is set
		// only when a user is known, so requests made before login carry none.
		mRequestBaseInfo = new RequestBaseInfo();
		mRequestBaseInfo.setAppUUID("com.lndcircle.app");
		Log.i("mUserInfo", "mUserInfo6 == " + mUserInfo);
		if(mUserInfo != null){
			mRequestBaseInfo.setToken(mUserInfo.getToken());
			Log.i("activitySupport","token set");
		}
		mRequestBaseInfo.setUniqueRequired("false");
		mRequestBaseInfo.setVersion("1.0.0.0");
		return mRequestBaseInfo;
	}
	
	/**
	 * 作用：是否获取数据成功
	 * @param dataRes
	 * @return
	 */
	public boolean checkGetSuccess(DataOfSend dataRes){
		// Returns true only when the head status is "200". A null response shows a generic failure
		// toast, and any other status shows the server's exception text; both cases return false.
		if(dataRes == null){
			showToast("操作失败");
		} else {
			// Assumes the head is a ResponseBaseInfo whose status is non-null; otherwise the cast
			// or equals throws.
			ResponseBaseInfo rbi = (ResponseBaseInfo)dataRes.getHead();
			String status = rbi.getStatus();
			if(!status.equals("200")){
				showToast(rbi.getException());
			} else {
				return true;
			}
		}
		return false;
	}
	
	public void hideInputMethod(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles rather than forcing the keyboard hidden, so the result depends
		// on the keyboard's current state.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onResume() {//当activity从后台重新回到前台时被调用，也就是启动一个已经创建了的activity
		super.onResume();
		// Re-running init() picks up a user stored in the application while this activity was in
		// the background, for example after returning from gotoLogin.
		init();
		EMChatManager.getInstance().activityResumed();
	}
	
	
	//获取接收的消息
	/**
	 * notify new message
	 * @param message
	 */
	protected void notifyNewMessage(EMMessage message) {
		//设置消息通知信息
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		
		String ticker = CommonUtils.getMessageDigest(message, this);//解析消息
		if (message.getType() == EMMessage.Type.TXT) {
			// Replaces each bracketed token of 2 or 3 characters with a fixed placeholder, so
			// "hi[abc]" becomes "hi" followed by that placeholder.
			ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
		}
		mBuilder.setTicker("圆学圈: " + ticker);//设置提示信息
		
		/**
		 * Intent 是一个消息传递对象，可以用来在 activity 或 service 之间传递消息。
		 * notification 也可以利用 intent 来传递信息以完成通知触发的事件。
		 * 
		 * 在 notification 中，一般使用 PendingIntent 而不是简单的 Intent
		 * 本质上这两个没区别，但 PendingIntent 是一个 extended Inent 。
		 * 这个延伸，就是在于 PendingIntent 包含了上面全部的三个部分的信息：
		 * context、Intent、还有 flags，有了这些就可以像 Activity 或 service 方式一样发出此 Intent 。
		 */
		Intent intent = new Intent(this, FensaLorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置标记，为一个新的activity创建任务
		
		
		/**
		 * PendingIntent 一般用用在 Notification 上和 Widget 上。
		 * 例如 AppWidgetManage 类中有一个方法 updateAppWidget(int[] 
		 * 			appWidgetIds，RemoteViews views) 
		 * 该方法有一个RemoteViews类对象传递进去相当于Widget控件的绘制远程绘制及控件响应。
		 * 由于Widget的绘制在Launcher中，所以在RemoteViews对象中在view的event
		 * 事件和点击事件就需要添加一个PendingIntent类对象来定义其功能。
		 */
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
		// FLAG_ONE_SHOT lets the tap intent be sent only once; a tap opens FensaLorActivity with
		// FLAG_ACTIVITY_NEW_TASK.
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();//发送通知
		// Sound is added only when the stored allow flag is -1; any other value posts a silent
		// notification.
		int allowFlag = PreferenceUtils.getInstance().getAllowFlag();
		Log.d("allowFlag", "allowFlag = " + allowFlag);
		if(allowFlag == -1){
			notification.defaults = Notification.DEFAULT_SOUND;//设置消息声音
		}
		notificationManager.notify(notifiId, notification);
		Log.i("notifyNewMessage", "notifyNewMessage...............");
	}
	
	@Override
	public void saveCache(boolean login, String key, String value) {
	}
	
	public void refresh(){
		isRefresh = true;
		// Steps back one page: 18 becomes 12, and any value below 6 becomes 0, so the offset never
		// goes negative.
		if (mStartIdx < mPageNum || mStartIdx == 0){
			mStartIdx = 0;
		}else{
			mStartIdx = mStartIdx - mPageNum;
		}
	}
	
	public void loadmore(int offset, int limit){
		// Only marks the load as a page append.
		isRefresh = false;
	}
	
	/**
	 * Puts every action into one filter so a single receiver gets all of them, and remembers that
	 * receiver for onDestroy.
	 */
	public void regeditBroadCastResever(BroadcastReceiver br, String actions[]){
		IntentFilter f = new IntentFilter();
		mReceiver = br;
		for (int i = 0; i < actions.length; i++) {
			f.addAction(actions[i]);
		}
		registerReceiver(br, f);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver from regeditBroadCastResever if there is one, then the
		// group-removal receiver from onCreate, and clears both references.
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
		unregisterReceiver(clearedReceiver);
		clearedReceiver = null;
		mReceiver = null;
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Swaps in an empty layout and drops references to views and helpers. Afterwards mTitle is
	 * null, so setLeftButtonOclickListener must not run until it is set again; init() restores
	 * mApp and mUserInfo.
	 */
	protected void ReleaseObjects(){
		setContentView(R.layout.empty_layout);//初始化布局
		mTitle = null;
		mUserInfo = null;
		mRequestBaseInfo = null;
		mPullListView = null;
		mImageloaderManager = null;
		mApp = null;
		mFileUtils = null;
		mResource = null;
		notificationManager = null;
	}
	
	/**
	 * 作用：点击返回键，返回上一层
	 */
	public void setLeftButtonOclickListener(){
		// The back button only finishes this activity.
		mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public String getResourcesString(int id){
		return getResources().getString(id);
	}
	
	/**
	 * 显示网络无法连接
	 */
	public void showNetWorkDisConnect(){
		showToast(getResources().getString(R.string.network_unavailable));
	}
	
	//内容超时
	public void showNetTimeOut(){
		showToast(getResources().getString(R.string.content_timeout));
	}
	
	private BeClearedReceiver clearedReceiver;//广播
	//收到被移出群组的广播时提示用户
	class BeClearedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The group name comes from the "group" extra; if that extra is absent, the message
			// shows "null".
			String group = intent.getStringExtra("group");
			showToast("您已被移除"+group+"群组");
		}
	}
	
	/**
	 * 跳转到登录页面
	 * @param requestCode
	 */
	public void gotoLogin(int requestCode){
		// The result comes back through onActivityResult with the same requestCode, and onResume
		// then runs init() again to pick up the user.
		Intent intent = new Intent(this,LoginActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
}
