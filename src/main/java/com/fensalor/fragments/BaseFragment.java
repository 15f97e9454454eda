/*
 * Base class for screens that work with the logged-in user. onAttach requires the host activity to
 * implement OnInteractiveListener and takes the user and image manager from it, falling back to
 * the application's user. initialize runs setup in a fixed order: user and role flags, per-user
 * folders, then the subclass hooks for views, listeners, handler and cache. getRequestBaseInfo
 * builds the header for server calls, and checkGetSuccess checks their responses.
 */
package com.fensalor.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fensalor.activitys.FensaLorApplication;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.interfaces.OnInteractiveListener;
import com.fensalor.utils.FileUtils;
import com.fensalor.utils.ImageloaderManager;
import com.fensalor.utils.Md5Util;

import java.util.UUID;

public abstract class BaseFragment extends Fragment implements View.OnClickListener
{
	public FileUtils mfileUtils;
	protected boolean isVisible;
	public boolean isPrepared;
	public Context mContext;
	public Handler mHandler;
	public OnInteractiveListener onInteractiveListener;

	public RequestBaseInfo mRequestBaseInfo;
	public UserInfo mUserInfo;
	public ImageloaderManager mImageloaderManager;
	public FragmentActivity mAc;
	//老师
	public boolean  isTeacher;
	//校长
	public boolean  isSchoolMaster;
	//管理员
	public boolean  isAdministrator;
	//普通家长
	public boolean  isCommonUser;
	//共同家长
	public boolean  isparent;
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
		// Throws ClassCastException if the host activity does not implement OnInteractiveListener.
		onInteractiveListener=(OnInteractiveListener) activity;
		mAc = getActivity();
		Log.i("userinfommmmm","mUserInfo == "+mUserInfo);
		mUserInfo = onInteractiveListener.getUserInfo();
		if(mUserInfo==null){
			mUserInfo = FensaLorApplication.getInstance().getUserInfo();
		}
		pareserUsertype();
		mImageloaderManager=onInteractiveListener.getImageManager();
	}
	/**
	 * Resets every role flag, then reloads the user from the application, replacing any value
	 * taken from the listener. For example, type 1 with userType 4 sets only isTeacher, type 1
	 * with userType 3 sets isAdministrator, and type 2 with userType 3 sets none.
	 */
	private void pareserUsertype() {
		isTeacher=false;
		//校长
		isSchoolMaster=false;
		//管理员
		isAdministrator=false;
		//普通用户
		isCommonUser=false;
		isparent = false;

		mUserInfo = FensaLorApplication.getInstance().getUserInfo();
		if(mUserInfo!=null){
			int userType = mUserInfo.getUserType();
			int commonUserType = mUserInfo.getType();
			switch (commonUserType) {
			case 1:
				if (userType==2) {
					isSchoolMaster = true;
				}else if(userType==4) {
					isTeacher = true;
				} else {
					isAdministrator = true;
				}
				break;
			case 2:
				if (userType==1) {
					isCommonUser = true;
				}else if (userType==2) {
					isparent = true;
				}
				break;

			default:
				break;
			}
		}
	}
	protected abstract void createHandler();

	protected abstract void findViewByids();

	protected abstract void setViewOnclickListener();

	/**
	 * 获取当前基本信息
	 */
	public RequestBaseInfo getRequestBaseInfo() {
		if(mUserInfo==null){
			mUserInfo = FensaLorApplication.getInstance().getUserInfo();
		}
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		// Drops the four hyphens of the 36-character UUID text, at positions 8, 13, 18 and 23,
		// leaving 32 hex digits that are then MD5-hashed into the unique id.
		String AppUUID = str.substring(0, 8) + str.substring(9, 13) + str.substring(14, 18) + str.substring(19, 23) + str.substring(24);
		mRequestBaseInfo=new RequestBaseInfo();
		mRequestBaseInfo.setAppUUID("com.lndcircle.app");
		Log.i("mUserInfo","mUserInfo4 == "+mUserInfo);
		// The token is sent only when a user is known; otherwise the header goes out without one.
		if(mUserInfo!=null){
			mRequestBaseInfo.setToken(mUserInfo.getToken());
		}
		mRequestBaseInfo.setUniqueId(Md5Util.GetMD5Code(AppUUID));
		mRequestBaseInfo.setUniqueRequired("true");
		mRequestBaseInfo.setVersion("1.0.0.0");
		return mRequestBaseInfo;
	}

	protected void readCache()
	{
		;
	}

	protected void initialize()
	{
		mUserInfo = FensaLorApplication.getInstance().getUserInfo();
		pareserUsertype();
		if(mUserInfo!=null){
		mfileUtils = new FileUtils(mUserInfo);
		mfileUtils.createAllFileDir();//创建文件夹
		}
		// Views are found before listeners and the handler are created, so subclasses may use
		// their view fields in the later hooks.
		findViewByids();
		setViewOnclickListener();
		createHandler();
		readCache();
	}

	public boolean checkGetSuccess(DataOfSend dataResult)
	{
		boolean success = false;
		// A null result returns false without a message; any status other than 200 shows the
		// server's exception text and returns false.
		if (dataResult != null) {
			ResponseBaseInfo headResponse = (ResponseBaseInfo) dataResult.getHead();
			if (!headResponse.getStatus().equals("200")) {//不等于200的情况，先统一进行提示
				Toast.makeText(mContext, headResponse.getException(), Toast.LENGTH_LONG).show();
			} else {
				success = true;
			}
		}
		return success;
	}
	
	public void showConnectTimeOut()
	{
		if(getActivity()!=null){
			Toast toast = Toast.makeText(getActivity(), "网络连接超时，请检查网连接", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
		}
	}
	
	
	protected void ReleaseObjects()
	{
		mContext = null;
		mUserInfo = null;
		mHandler = null;
		onInteractiveListener=null;
		mRequestBaseInfo=null;
		mImageloaderManager=null;
		mfileUtils=null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the user is refreshed here; the role flags keep the values computed in onAttach or
		// initialize.
		mUserInfo = FensaLorApplication.getInstance().getUserInfo();

	}
}
