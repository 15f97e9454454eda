/*
 * Shows one study-circle group's details (icon, name, number, address, description, owner and
 * member avatars) from a GroupInfo passed in the starting intent, and lets the user join, chat,
 * leave or edit the group. initialize reads the intent, works out membership, wires the views and
 * starts the member-list request. HttpConnectService posts replies to mHandler, whose message
 * codes 1, 2 and 3 route to the member-list, leave and join result parsers. Two broadcasts keep
 * the screen in step with member removals and group edits made elsewhere. onDestroy unregisters
 * the receiver before ReleaseObjects nulls the view and data fields that the handler checks.
 */
package com.fensalor.activitys.studyactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshScrollView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.adapters.Adapter_ClassMemberImg;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.LinearLayoutForListView;
import com.fensalor.views.schoolview.RoundAngleImageView;
import com.fensalor.views.schoolview.RoundImageView;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends ActivitySupport implements View.OnClickListener
{

	private Adapter_ClassMemberImg<List<MemberInfo>> mMemberAdapter;

	private LinearLayoutForListView mMemberimgListView;

	private RoundAngleImageView mGroupIcon;

	private TextView mGroupNumberText;

	private TextView mGroupNameText;

	private RoundImageView mGroupOwerIcon;

	private TextView mGroupOwnerNameText;

	private TextView mGrouMemberText;

	private TextView mGroupAddrText;

	private TextView mGroupInfoText;

	private GroupInfo mGroupInfo;

	private Button joingroupbtn;

	/**
	 * Body of the last successful member-list reply, kept after its list has been shown.
	 */
	private FensaLorInfo mFensaLorInfo;

	/**
	 * A new dialog replaces this one for each operation; the handler dismisses whichever one is
	 * current after every reply.
	 */
	private WaittingDialog mDialog;

	/**
	 * Member list from the last successful load; the receiver removes deleted members from it in
	 * place and rebinds the adapter.
	 */
	private ArrayList<MemberInfo> mMemberList;

	private PullToRefreshScrollView mScrollview;

	private Button destorygroupbtn;

	private boolean isMyGroup = false;// 该标识用于判断该群是否是我参与的群

	/**
	 * Request code for the member-list call; it must stay equal to the handler's case 1, which
	 * parses that reply.
	 */
	private int mRequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupdetail);
		initialize();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK, including the gotoLogin(1) started from a join attempt,
		// rebuilds the screen from the intent so the now known user is applied.
		if (resultCode == Activity.RESULT_OK)
		{
			init();
			initialize();
		}
	}

	@Override
	public void initialize()
	{
		// The caller must put the group under "bundle"/"groupinfo"; without the bundle this line
		// throws NullPointerException.
		mGroupInfo = getIntent().getBundleExtra("bundle").getParcelable("groupinfo");
		isMyGroup = getIntent().getBooleanExtra("ismygroup", false);
		// The intent flag is only a starting value: the group also counts as mine when its id is
		// in the user's own group id list, e.g. a list ["7","12"] and group id "12" set isMyGroup
		// to true.
		ArrayList<String> myGroupids = mUserInfo.getmYgroupList();
		if (myGroupids != null)
			for (String groupId : myGroupids)
			{
				if (groupId.equals(mGroupInfo.getId()))
				{
					isMyGroup = true;
					break;
				}
			}
		mTitle.setTitleName(mGroupInfo.getName());
		createHandler();
		// findViewByids reads isMyGroup and mGroupInfo to pick the buttons, so both must be
		// settled first; createHandler runs earlier so the request below has a handler to post to.
		findViewByids();
		setViewListener();
		setListViewAdapter();
		setGroupInfoToView();
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "加载中。。。");
		if (mDialog != null && !mDialog.isShowing())
			mDialog.show();
		getGroupMemberList();
		// One receiver serves both actions; onReceive tells them apart by action name.
		registerReceiver(myBroadCastReceiver, new IntentFilter("com.stuidycircel.deletemember"));
		registerReceiver(myBroadCastReceiver, new IntentFilter("com.stuidycircel.modifygroup"));
	}

	private void setGroupInfoToView()
	{
		// Also called from the receiver after a group edit, so it touches only the header views
		// and leaves the member list alone.
		mImageloaderManager.displayImage(mGroupInfo.getIcon(), mGroupIcon);
		mGroupNameText.setText(mGroupInfo.getName());
		mGroupNumberText.setText(mGroupInfo.getGroupNumber());
		mGroupAddrText.setText(mGroupInfo.getAddress());
		mGroupInfoText.setText(mGroupInfo.getGroupDesc());
	}

	@Override
	public void findViewByids()
	{
		mGroupIcon = (RoundAngleImageView) findViewById(R.id.groupimage);
		mGroupOwerIcon = (RoundImageView) findViewById(R.id.groupowner_iamge);
		mGroupNameText = (TextView) findViewById(R.id.groupname);
		mGroupOwnerNameText = (TextView) findViewById(R.id.groupowner_name);
		mGrouMemberText = (TextView) findViewById(R.id.groupmember);
		mGroupNumberText = (TextView) findViewById(R.id.groupnumber);
		mGroupAddrText = (TextView) findViewById(R.id.group_addr);
		mGroupInfoText = (TextView) findViewById(R.id.group_information);
		mMemberimgListView = (LinearLayoutForListView) findViewById(R.id.memberimglistview);
		mScrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		joingroupbtn = (Button) findViewById(R.id.joingroupbtn);
		destorygroupbtn = (Button) findViewById(R.id.destorygroupbtn);
		// 初始化一些view
		if (isMyGroup)
		{
			// Only the creator (group user id equal to mine) loses the leave button and gets the
			// edit action; other members keep leave, all members see the chat label on the join
			// button, and non-members never see the leave button.
			if (mUserInfo.getUserId().equals(mGroupInfo.getUserId()))
			{
				destorygroupbtn.setVisibility(View.GONE);
				mTitle.setRightButtonText("修改群资料");
				mTitle.setRightButtonOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(GroupDetailActivity.this, CreateGroupActivity.class);
						intent.putExtra("ismodifygroup", true);
						Bundle bundle = new Bundle();
						bundle.putSerializable("groupinfo", mGroupInfo);
						intent.putExtra("bundle", bundle);
						// Started without a result, so onActivityResult is not called for this;
						// edits reach this screen only through the modifygroup broadcast.
						startActivity(intent);
					}
				});

			}
			joingroupbtn.setText("开始聊天");
		}
		else
			destorygroupbtn.setVisibility(View.GONE);
		mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh(PullToRefreshBase refreshView)
			{
				// Pull-to-refresh reissues the same member-list request; the handler ends the
				// refresh indicator when any reply or timeout arrives.
				getGroupMemberList();
			}
		});
	}

	@Override
	public void onInflateFinished(TitleView title)
	{
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.title_circle));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	public void toGroupGrade(View view)
	{
		Intent intent = new Intent(this, GroupGreadeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("groupinfo", mGroupInfo);
		intent.putExtra("bundle", bundle);
		intent.putExtra("ismygroup", false);
		startActivity(intent);
	}

	private void setGroupMemberListInfoMation(ArrayList<MemberInfo> memberList)
	{
		mMemberList = memberList;
		// A new adapter is built on every load instead of updating the previous one.
		mMemberAdapter = new Adapter_ClassMemberImg<List<MemberInfo>>(GroupDetailActivity.this);
		mMemberAdapter.setAdatperFlag(true);
		mMemberAdapter.setData(mMemberList);
		mMemberAdapter.setImageloaderManager(mImageloaderManager);
		// The view can be null after ReleaseObjects, so it is looked up again before binding.
		if (mMemberimgListView == null)
			mMemberimgListView = (LinearLayoutForListView) findViewById(R.id.memberimglistview);
		mMemberimgListView.bindMemberLinearLayout(mMemberAdapter);
		// Shows members over the limit, e.g. 12 members and a limit of 50 give "群组成员(12/50)".
		mGrouMemberText.setText("群组成员(" + memberList.size() + "/" + mGroupInfo.getMemberLimit() + ")");
	}

	@Override
	public void setViewListener()
	{
		super.setViewListener();
		/**
		 * 设置群成员列表的点击监听
		 */

		mMemberimgListView.setOnClickListener(this);
		joingroupbtn.setOnClickListener(this);
		destorygroupbtn.setOnClickListener(this);
	}

	@Override
	public void createHandler()
	{
		mHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// A reply that comes after ReleaseObjects (the screen was left) has nothing to show.
				if (mScrollview == null)
					return;
				// Codes match the request codes given to commonInterface: 1 for the member list
				// (mRequestCode), 2 for leaving, 3 for joining.
				switch (msg.what)
				{

					case Constant.HTTP_TIMEOUT:

						if (mDialog != null)
							mDialog.dismiss();
						showConnectTimeOut();
						mScrollview.onRefreshComplete();
						break;
					case 1:
						getGroupMemberResult(msg.obj);
						break;
					case 2:
						delMemberItemResult(msg.obj);
						break;
					case 3:
						joinOrDestoryGroupResult(msg.obj);
						break;
				}
				// Runs after every message, unknown codes included, so the spinner and refresh
				// indicator close whatever the reply was.
				mScrollview.onRefreshComplete();
				if (mDialog != null)
					mDialog.dismiss();

			}

		};
	}

	private void setListViewAdapter()
	{

	}

	/**
	 * 获取群成员列表
	 */
	private void getGroupMemberList()
	{
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getGroupMemberInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson = new CommonJson();
		commonjson.setId(mGroupInfo.getId());
		// Only the group id is sent; a successful reply replaces the whole member list on screen.
		conn.commonInterface(baseInfo, commonjson, mRequestCode, "/Circle/interface/group/getGroupMemberInterface.do", "|id|");
	}

	private void getGroupMemberResult(Object obj)
	{
		String result = (String) obj;
		JsonUtil<CommonJson, FensaLorInfo> jsonUtil = new JsonUtil<CommonJson, FensaLorInfo>();
		// The anonymous TypeToken subclass keeps the generic parameters so Gson can build
		// DataOfSend with a FensaLorInfo body.
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>()
		{
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = jsonUtil.parserResut(type, result);
		// On a failed check nothing changes, so the previous list and owner stay on screen.
		if (checkGetSuccess(dataResult))
		{
			mFensaLorInfo = dataResult.getBody();
			setGroupMemberListInfoMation(mFensaLorInfo.getGroupMemberList());
			for (MemberInfo info : mFensaLorInfo.getGroupMemberList())
			{
				// The owner is matched by circle token, not user id; the loop does not stop at a
				// match, so the last matching member fills the owner views, and with no match they
				// keep their old content.
				if (info.getCircleToken().equals(mGroupInfo.getOwner()))
				{
					mImageloaderManager.displayImage(info.getUserIcon(), mGroupOwerIcon);
					mGroupOwnerNameText.setText(info.getUserName());
				}
			}
		}
	}

	/**
	 * 加入或者是解散该群组
	 */
	private void joinOrDestoryGroup()
	{
		// Only a user who is not logged in is sent to login with request code 1; a RESULT_OK
		// return then rebuilds the screen.
		if(mUserInfo==null)
		{
			gotoLogin(1);
			return;
		}
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "操作中。。。");
		if (mDialog != null && !mDialog.isShowing())
			mDialog.show();
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		// Despite the method name, only the add-member call is sent; leaving goes through
		// delMemberItem.
		baseInfo.setId("addGroupMemberInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson = new CommonJson();
		// The user id must be numeric text, or parseInt throws NumberFormatException before any
		// request is sent.
		commonjson.setUserId(Integer.parseInt(mUserInfo.getUserId()));
		commonjson.setGroupNumber(mGroupInfo.getGroupNumber());
		// Both id and groupNumber carry the group number here, while the other calls put the
		// group's own id in id.
		commonjson.setId(mGroupInfo.getGroupNumber());
		conn.commonInterface(baseInfo, commonjson, 3, "/Circle/interface/group/addGroupMemberInterface.do", "|userId|groupNumber|");
	}

	private void joinOrDestoryGroupResult(Object obj)
	{
		String result = (String) obj;
		JsonUtil<CommonJson, FensaLorInfo> jsonUtil = new JsonUtil<CommonJson, FensaLorInfo>();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>()
		{
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult))
		{
			FensaLorInfo fensaLorInfo = dataResult.getBody();
			// Success only shows the server's message; isMyGroup and the button label stay as they
			// were until the screen is rebuilt.
			showToast(fensaLorInfo.getMessage());
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		/**
		 * 群成员列表
		 */
			case R.id.memberimglistview:
				Intent intent = new Intent(this, GroupMemberActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("groupinfo", mGroupInfo);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				break;
			/**
			 * 加入群组
			 */
			case R.id.joingroupbtn:
				// Members open the group chat (chat type 2) with the group info, user and group
				// id; everyone else sends a join request.
				if (isMyGroup)
				{
					Intent chatIntent = new Intent(this, ChatActivity.class);
					Bundle chatBundle = new Bundle();
					chatBundle.putParcelable("groupinfo", mGroupInfo);
					chatIntent.putExtra("bundle", chatBundle);
					chatIntent.putExtra("userinfo", mUserInfo);
					chatIntent.putExtra("nick", mGroupInfo.getName());
					chatIntent.putExtra("groupId", mGroupInfo.getGroupId());
					chatIntent.putExtra("chatType", 2);// 聊天类型
					startActivity(chatIntent);
					break;
				}
				else
					joinOrDestoryGroup();
				break;
			case R.id.destorygroupbtn:
				// This button is visible only to members who did not create the group, so this
				// removes the current user from it.
				delMemberItem();
				break;
		}
	}

	private void delMemberItem()
	{
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "操作中。。。");
		if (mDialog != null && !mDialog.isShowing())
			mDialog.show();
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("removeGroupMemberInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson = new CommonJson();
		commonjson.setId(mGroupInfo.getId());
		// Same numeric user id rule as the join request; the reply arrives as handler code 2.
		commonjson.setUserId(Integer.parseInt(mUserInfo.getUserId()));
		conn.commonInterface(baseInfo, commonjson, 2, "/Circle/interface/group/removeGroupMemberInterface.do", "|id|userId|");
	}

	private void delMemberItemResult(Object result)
	{
		String rString = (String) result;
		Log.i("recomgroup", "result == " + rString);
		JsonUtil<CommonJson, FensaLorInfo> jsonUtil = new JsonUtil<CommonJson, FensaLorInfo>();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>()
		{
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = jsonUtil.parserResut(type, rString);
		// On success other screens are told through the groupchange broadcast and this screen
		// closes, since the user is no longer a member.
		if (checkGetSuccess(dataResult))
		{
			sendBroadcast(new Intent("com.stuidycircel.groupchange"));
			finish();
		}
	}

	private BroadcastReceiver myBroadCastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any action other than deletemember is handled as a group edit; only these two
			// actions are registered.
			if(intent.getAction().equals("com.stuidycircel.deletemember")){
			String delmemberId = intent.getStringExtra("delmemberid");
			// 从这里有效判断是否能删除某人
			MemberInfo delMember = null;
			// Removal is by the user id in the delmemberid extra; an unknown id removes nothing,
			// but the count text is still rewritten.
			for (MemberInfo member : mMemberList)
			{
				if (member.getUserId().equals(delmemberId))
				{
					delMember = member;
					break;
				}
			}
			if (delMember != null)
			{
				mMemberList.remove(delMember);
				mMemberAdapter.setAdatperFlag(true);
				mMemberAdapter.setData(mMemberList);
				mMemberAdapter.setImageloaderManager(mImageloaderManager);
				mMemberimgListView.bindMemberLinearLayout(mMemberAdapter);
			}
			mGrouMemberText.setText("群组成员(" + mMemberList.size() + "/" + mGroupInfo.getMemberLimit() + ")");
			}else{
				// The edited group comes in the same "bundle"/"groupinfo" form as the starting
				// intent and replaces mGroupInfo, so later requests use the new data.
				Bundle bundle=intent.getBundleExtra("bundle");
				mGroupInfo = bundle.getParcelable("groupinfo");
				setGroupInfoToView();
			}
		}
	};

	public void toPersonalActivity(View view)
	{
		Intent intent = new Intent(this, PersonalActivity.class);
		intent.putExtra("userid", mGroupInfo.getUserId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so that failure is swallowed and cleanup continues.
		try
		{
			unregisterReceiver(myBroadCastReceiver);
		}
		catch (Exception e)
		{

		}
		ReleaseObjects();
		super.onDestroy();
	}
	
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		mMemberAdapter = null;
		mMemberimgListView = null;
		mGroupIcon = null;
		mGroupNumberText = null;
		mGroupNameText = null;

		mGroupOwerIcon = null;
		mGroupOwnerNameText = null;
		mGrouMemberText = null;

		mGroupAddrText = null;
		mGroupInfoText = null;
		mGroupInfo = null;
		joingroupbtn = null;
		destorygroupbtn = null;
		mFensaLorInfo = null;
		mDialog = null;
		// The list is cleared before its reference is dropped; mScrollview becoming null is what
		// makes late handler messages return early.
		if (mMemberList != null) {
			mMemberList.clear();
		}
		mMemberList = null;
		mScrollview = null;
	}
}
