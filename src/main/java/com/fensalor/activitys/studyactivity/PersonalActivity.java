/*
 * Shows a user's profile page: avatar, name, friend and fan counts, a follow button, and up to
 * three entries each from the user's groups and circles. On start it fetches the user named by the
 * "userid" extra. Only after that reply succeeds does it request the group list and the circle
 * list, because both requests need the fetched user's id. All replies come back through one
 * Handler keyed by request code (1 groups, 2 circles, 3 user info, 4 follow toggle), which also
 * closes the shared loading dialog. School masters, teachers and administrators skip the network
 * and see their own login data, so mCurrentUserInfo stays null and the friends, list and follow
 * actions only show a toast.
 */
package com.fensalor.activitys.studyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.activitys.LoginActivity;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PersonalActivity extends ActivitySupport implements View.OnClickListener {

	/**
	 * Holds the group rows, capped at three. ReleaseObjects nulls it, and the handler reads that
	 * null as the sign that the screen is gone.
	 */
	private LinearLayout mGroupLayout;
	private LinearLayout mCricleLayout;
	private LayoutInflater mLayoutInflater;
	/**
	 * One loading dialog is shared by all requests. Every handled message dismisses it, so with
	 * two list requests in flight it closes on the first reply.
	 */
	private WaittingDialog mDialog;
	private TextView mGroupnum;
	private TextView mCirclenum;
	private MemberInfo mCurrentUserInfo; //当前显示的用户数据
	private TextView fans_text;
	private TextView friends_text;
	private TextView favor_button;
	private LinearLayout favor_button_layout;
	private ImageView favor_button_icon;
	/**
	 * Stays null until a reply with at least one group arrives, and is passed as is to
	 * GroupListActivity.
	 */
	private ArrayList<GroupInfo> myGroupList; //我的群组列表
	/**
	 * Set from every successful circle reply, even to null, replacing any earlier list.
	 */
	private ArrayList<CircleInfo> mCircleList; //我的圈子列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		initialize();
	}
	
	@Override
	public void initialize() {
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "加载中。。。"); 
		findViewByids();
		// The handler must exist before getPersonalInfo, which hands it to HttpConnectService. The
		// views are found first because the replies fill them.
		createHandler();
		getPersonalInfo();
	}
	/**
	 * 进入聊天界面
	 * @param view
	 */
	public void toChat(View view) {
		// A null mUserInfo means nobody is logged in. The login screen is then opened for a result
		// that onActivityResult handles.
		if(mUserInfo != null) {
			// Chat is refused when no profile was fetched or when the shown profile is the
			// logged-in user's own.
			if(mCurrentUserInfo != null && !(mCurrentUserInfo.getUserId().equals(mUserInfo.getUserId()))) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("issixin", true);
				intent.putExtra("userinfo", mUserInfo);
				intent.putExtra("memberinfo", mCurrentUserInfo);
				intent.putExtra("nick", mCurrentUserInfo.getUserName()); //对方的昵称
				intent.putExtra("toicon", mCurrentUserInfo.getUserIcon()); //对方的头像
				// The peer's circle token, not its user id, travels under the key userId.
				intent.putExtra("userId", mCurrentUserInfo.getCircleToken()); //对方id
				startActivity(intent);
			}else {
				showToast("您想和自己说话？？？");
			}
		}else {
			//没有登录跳到登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	public void toFriends(View view) {
		// Null on the staff path of getPersonalInfo, and before the user reply arrives.
		if( mCurrentUserInfo == null ) {
			showToast("您没有查看好友功能");
		}else {
			Intent intent = new Intent(this, FriendsActivity.class);
			// The clicked view's tag must be a numeric string such as "1", which is passed on as
			// the int extra friendtype. A missing or non-numeric tag throws at parseInt.
			String friendtype = (String)view.getTag();
			intent.putExtra("friendtype", Integer.parseInt(friendtype));
			intent.putExtra("userId", mCurrentUserInfo.getUserId());
			startActivity(intent);
		}
	}
	
	
	@Override
	public void findViewByids() {
		friends_text = (TextView)findViewById(R.id.fridend_text);
		fans_text = (TextView)findViewById(R.id.fans_text);
		favor_button = (TextView)findViewById(R.id.favor_button);
		favor_button_icon = (ImageView)findViewById(R.id.favor_button_icon);
		favor_button_layout = (LinearLayout)findViewById(R.id.favor_button_layout);
		mPullListView = (PullToRefreshListView)findViewById(R.id.pulltorefrelistview);
		mLayoutInflater = LayoutInflater.from(this);
		LinearLayout headView = (LinearLayout)mLayoutInflater.inflate(R.layout.head_personal, null);
		mGroupLayout = (LinearLayout)findViewById(R.id.grouplayout);
		mCricleLayout = (LinearLayout)findViewById(R.id.criclelayout);
		mGroupnum = (TextView)findViewById(R.id.groupnum);
		mCirclenum = (TextView)findViewById(R.id.circlenum);
		
		mGroupLayout.setOnClickListener(this);
		mCricleLayout.setOnClickListener(this);
		
		// Callers pass ismine to hide the follow button on the viewer's own page.
		// getUserInfoResult may also hide it, based on the fetched ids.
		boolean ismine = getIntent().getBooleanExtra("ismine", false);
		if(ismine) {
			favor_button_layout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply that comes after ReleaseObjects (the screen was left) has nothing to show.
				if(mGroupLayout == null) return;
				// Each code matches the third argument that a request passes to commonInterface.
				switch (msg.what) {
				case 1:
					getGroupListResult(msg.obj);
					break;
				case 2:
					getCircleListResult(msg.obj);
					break;
				case 3:
					getUserInfoResult(msg.obj);
					break;
				case 4:
					toAttentionResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT: //连接超时
					if(mDialog != null) mDialog.dismiss();
					showConnectTimeOut();
					break;
				default:
					break;
				}
				// Runs after every message, so each reply, whether it succeeded or not, closes the
				// loading dialog.
				if(mDialog != null) mDialog.dismiss();
			}
		};
	}
	/**
	 * 获取用户信息
	 */
	private void getPersonalInfo() {
		// On the non-staff path this is parsed with Integer.parseInt. It must therefore be a
		// decimal id such as "42"; null or other text throws.
		String userId = getIntent().getStringExtra("userid");
		// Staff roles never query the server: the page shows the logged-in user's own name and
		// photo, and mCurrentUserInfo stays null.
		if(isSchoolMaster || isTeacher || isAdministrator) {
			String nickName = mUserInfo.getNickName();
			String fullName = mUserInfo.getFullName();
			TextView personalname = (TextView)findViewById(R.id.personalname);
			// An empty nickname falls back to the full name.
			if(nickName.equals("")) {
				personalname.setText(fullName);
			}else {
				personalname.setText(nickName);
			}
			ImageView personalimg = (ImageView)findViewById(R.id.personalimg);
			mImageloaderManager.displayImage(mUserInfo.getHeadPhotoUrl(), personalimg);
		}else {
			mDialog.show();
			
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("getUserInfo");
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			CommonJson commonjson = new CommonJson();
			commonjson.setUserId(Integer.parseInt(userId));
			// Code 3 routes the reply to getUserInfoResult.
			conn.commonInterface(baseInfo, commonjson, 3, "/Circle/interface/user/getUserInfo.do", "|userId|");
		}
	}
	/**
	 * 获取用户信息结果
	 * @param obj
	 */
	private void getUserInfoResult(Object obj) {
		String result = (String)obj;
		Log.i("recomgroup", "result == "+result);
		JsonUtil jsonutil = new JsonUtil();
		Type type =new TypeToken<DataOfSend<ResponseBaseInfo,FensaLorInfo>>(){}.getType();
		DataOfSend<ResponseBaseInfo,FensaLorInfo> dataResult = jsonutil.parserResut(type,result);
		// When the check fails, nothing is shown and the two list requests are never sent.
		if(checkGetSuccess(dataResult)) {
			FensaLorInfo fensaLorInfo = dataResult.getBody();
			mCurrentUserInfo = fensaLorInfo.getUserInfo(); //获取当前显示的用户的信息
			
			ImageView personalimg = (ImageView)findViewById(R.id.personalimg);
			TextView personalname = (TextView)findViewById(R.id.personalname);
			mImageloaderManager.displayImage(mCurrentUserInfo.getUserIcon(), personalimg);
			personalname.setText(mCurrentUserInfo.getUserName());
			friends_text.setText("好友" + mCurrentUserInfo.getFriendCount());
			fans_text.setText("粉丝"+mCurrentUserInfo.getFansCount());
			// The followed style needs three things: the server says favor, someone is logged in,
			// and the profile is not their own. Every other case gets the white follow style.
			if(mCurrentUserInfo.isFavor() && mUserInfo != null && !mCurrentUserInfo.getUserId().equals(mUserInfo.getUserId())) {
				favor_button_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.message1));
				favor_button_icon.setVisibility(View.GONE);
				favor_button.setTextColor(getResources().getColor(R.color.black));
				favor_button.setText("已关注");
			}else {
				favor_button_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.message2));
				favor_button_icon.setVisibility(View.VISIBLE);
				favor_button.setTextColor(getResources().getColor(R.color.white));
				favor_button.setText("关注");
			}
			// Viewing one's own profile hides the follow button, whatever the ismine extra said.
			if(mCurrentUserInfo == null || (mUserInfo != null && mCurrentUserInfo.getUserId().equals(mUserInfo.getUserId()))) {
				favor_button_layout.setVisibility(View.INVISIBLE);
			}
			// Both list requests are chained here because each one needs mCurrentUserInfo's id.
			getMyGroupList();
			getCircleList();
		}
	}
	/**
	 * 获取某用户的群列表
	 */
	private void getMyGroupList() {
		// Reshows the shared dialog. getCircleList does not, so the first of the two replies
		// closes it.
		mDialog.show();
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getMyGroupListInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson = new CommonJson();
		// The user id string must parse as an int, or this throws.
		commonjson.setUserId(Integer.parseInt(mCurrentUserInfo.getUserId()));
		conn.commonInterface(baseInfo, commonjson, 1, "/Circle/interface/group/getMyGroupListInterface.do", "|userId|");
	}
	
	/**
	 * 获取我的群组列表
	 * @param obj
	 */
	private void getGroupListResult(Object obj) {
		String result = (String)obj;
		Log.i("recomgroup", "result == "+result);
		JsonUtil jsonutil = new JsonUtil();
		Type type =new TypeToken<DataOfSend<ResponseBaseInfo,FensaLorInfo>>(){}.getType();
		DataOfSend<ResponseBaseInfo,FensaLorInfo> dataResult = jsonutil.parserResut(type,result);
		if(checkGetSuccess(dataResult)) {
			FensaLorInfo fensaLorInfo = dataResult.getBody();
			// A null list leaves the count text unchanged.
			if(fensaLorInfo.getMyGroupList() != null) {
				int groupNumber = 0;
				if(fensaLorInfo != null && fensaLorInfo.getMyGroupList() != null) {
					groupNumber = fensaLorInfo.getMyGroupList().size();
				}
				mGroupnum.setText(groupNumber + "");
				// An empty list shows "0" and leaves myGroupList at its previous value.
				if(fensaLorInfo.getMyGroupList().size() == 0) return;
				myGroupList = fensaLorInfo.getMyGroupList();
				for (GroupInfo info : fensaLorInfo.getMyGroupList()) {

					// Rows stop at three children. With 5 groups the count reads "5" but only the
					// first three rows appear. Children already in the layout count toward the
					// cap, so a repeated reply adds nothing.
					if(3 <= mGroupLayout.getChildCount()) {
						return;
					}
					View view = mLayoutInflater.inflate(R.layout.item_personal, null);
					TextView itemname = (TextView)view.findViewById(R.id.itemname);
					ImageView groupicon = (ImageView)view.findViewById(R.id.groupicon);
					itemname.setText(info.getName());
					mImageloaderManager.displayImage(info.getIcon(), groupicon);  
					mGroupLayout.addView(view);
				}
			}
		}
	}
	/**
	 * 获取某用户的圈子列表
	 */
	private void getCircleList() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getUserFavorPostTypesInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson = new CommonJson();
		commonjson.setUserId(Integer.parseInt(mCurrentUserInfo.getUserId()));
		conn.commonInterface(baseInfo, commonjson, 2, "/Circle/interface/post/getUserFavorPostTypesInterface.do", "|userId|");
	}
	/**
	 * 获取我的圈子列表
	 * @param obj
	 */
	private void getCircleListResult(Object obj) {
		String result = (String)obj;
		JsonUtil jsonutil = new JsonUtil();
		Type type =new TypeToken<DataOfSend<ResponseBaseInfo,FensaLorInfo>>(){}.getType();
		DataOfSend<ResponseBaseInfo,FensaLorInfo> dataResult = jsonutil.parserResut(type,result);
		if(checkGetSuccess(dataResult)) {
			FensaLorInfo fensaLorInfo = dataResult.getBody();
			// Assigned even when null, replacing any earlier list.
			mCircleList = fensaLorInfo.getUserFavorList();
			if(mCircleList != null) {
				mCirclenum.setText(mCircleList.size() + "");
			}
			// An empty list still sets the count to "0"; the loop then adds no rows.
			if(mCircleList == null) return;
			for (CircleInfo info : fensaLorInfo.getUserFavorList()) {

				// Same three-row cap as the group layout, counted from the layout's current
				// children.
				if(3 <= mCricleLayout.getChildCount()) {
					return;
				}
				View view = mLayoutInflater.inflate(R.layout.item_personal, null);
				TextView itemname = (TextView)view.findViewById(R.id.itemname);
				ImageView groupicon = (ImageView)view.findViewById(R.id.groupicon);
				itemname.setText(info.name);
				groupicon.setVisibility(View.VISIBLE);
				mImageloaderManager.displayImage(info.image, groupicon);  
				mCricleLayout.addView(view);
			}
		}
	}


	@Override
	public void onInflateFinished(TitleView title) {

	}
	public void back(View view) {
		finish();
	}

	public class ListItem {
		public String name;
		public String imagepath;
	}

	@Override
	public void onClick(View view) {

		switch(view.getId()) {
		case R.id.grouplayout: //群组列表
			if(mCurrentUserInfo == null) {
				showToast("您没有此功能");
				return;
			}
			// Both panels open GroupListActivity and differ only in the bundle key, grouplist or
			// circlelist.
			Intent intent = new Intent(this, GroupListActivity.class);
			Bundle bundle = new Bundle();
			// myGroupList may still be null here if no non-empty group reply has arrived.
			bundle.putParcelableArrayList("grouplist", myGroupList);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.criclelayout: //圈子列表
			if(mCurrentUserInfo == null) {
				showToast("您没有此功能");
				return;
			}
			Intent circleIntent = new Intent(this, GroupListActivity.class);
			Bundle circleBundle = new Bundle();
			circleBundle.putParcelableArrayList("circlelist", mCircleList);
			circleIntent.putExtra("bundle", circleBundle);
			startActivity(circleIntent);
			break;	 
		default :
			break;
		}
	}
	
	public void toAttention(View view) {
		// The logged-out, own-profile and no-profile cases only show a toast. Otherwise a follow
		// toggle is sent for the shown user with code 4.
		if(mUserInfo == null) {
			showToast("还没有登陆");
		}else if(mCurrentUserInfo == null || mCurrentUserInfo.getUserId().equals(mUserInfo.getUserId())) {
			showToast("您时刻都关注着自己哦");
		}else {
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("attentionInterface");
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			CommonJson commonjson = new CommonJson();
			commonjson.setFriendId(mCurrentUserInfo.getUserId());
			conn.commonInterface(baseInfo, commonjson, 4, "/Circle/interface/group/attentionInterface.do", "|friendId|");
		}
	}
	
	private void toAttentionResult(Object obj) {
		// Drops replies that land after ReleaseObjects or on the staff path.
		if(mCurrentUserInfo == null) return;
		String result = (String)obj;
		mDialog.show();
		JsonUtil jsonutil = new JsonUtil();
		Type type =new TypeToken<DataOfSend<ResponseBaseInfo,FensaLorInfo>>(){}.getType();
		DataOfSend<ResponseBaseInfo,FensaLorInfo> dataResult = jsonutil.parserResut(type,result);
		if(checkGetSuccess(dataResult)) {
			// Success flips the local favor flag instead of reading new state from the reply. The
			// button is then restyled with the same two styles getUserInfoResult uses.
			mCurrentUserInfo.setFavor(!mCurrentUserInfo.isFavor());
			if(mCurrentUserInfo.isFavor()) {
				favor_button.setText("已关注");
				favor_button_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.message1));
				favor_button_icon.setVisibility(View.GONE);
				favor_button.setTextColor(getResources().getColor(R.color.black));
			}else {
				favor_button.setText("关注");
				favor_button_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.message2));
				favor_button_icon.setVisibility(View.VISIBLE);
				favor_button.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return, such as from the login screen opened by toChat, broadcasts a group
		// change and calls the inherited init.
		if(resultCode == RESULT_OK) {
			sendBroadcast(new Intent("com.stuidycircel.groupchange"));
			init();
		}
	}
	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}
	
	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		if(myGroupList != null) {
			myGroupList.clear();
			myGroupList = null;
		}
		if(mCircleList != null) {
			mCircleList.clear();
			mCircleList = null;
		}
		mLayoutInflater = null;
		mDialog = null;
		// Nulling mGroupLayout makes the handler ignore replies that arrive after this point.
		mGroupLayout = null;
		mCricleLayout = null;
		mGroupnum = null;
		mCirclenum = null;
		mCurrentUserInfo = null;
		fans_text = null;
		friends_text = null;
		favor_button = null;
	}
	
}
