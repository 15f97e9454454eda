/*
 * Lists the members of one group loaded from the server, and lets the group's owner swipe a row to
 * remove a member. initialize reads the GroupInfo from the intent, builds mHandler, wires the
 * views and swipe menu, shows a waiting dialog and then requests the member list.
 * HttpConnectService replies through mHandler with what 1 for the list and 2 for a removal, and
 * both replies are parsed as DataOfSend holding a FensaLorInfo body. A successful removal drops
 * the member from mMemberList, refreshes the adapter and broadcasts the removed user id, and the
 * handler dismisses the dialog after every message.
 */
package com.fensalor.activitys.studyactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshListView;
import com.obterio.swipe.SwipeMenu;
import com.obterio.swipe.SwipeMenuCreator;
import com.obterio.swipe.SwipeMenuItem;
import com.obterio.swipe.SwipeMenuListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_GroupMember;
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
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends ActivitySupport {
	private Adapter_GroupMember<List<MemberInfo>> mMemberAdapter;
	private LinearLayoutForListView mMemberimgListView;
	private ArrayList<MemberInfo> mMemberList;
	private WaittingDialog mDialog;
	private String delmemberID;
	private SwipeMenuListView mListView;
	private GroupInfo mGroupInfo;
	private MemberInfo mcurrentMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmember);
		initialize();
	}

	@Override
	public void initialize() {
		mGroupInfo = getIntent().getBundleExtra("bundle").getParcelable("groupinfo");
		// The handler must exist before any request, because each HttpConnectService is built with
		// mHandler.
		createHandler();
		findViewByids();
		// Depends on mListView, which findViewByids sets, so this call has to follow it.
		setViewListener();
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "加载中。。。");
		if(mDialog!=null&&!mDialog.isShowing()){
			mDialog.show();
		}
		getGroupMemberList();
	}

	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.groupmemberlistview);
		// The adapter is given the same mMemberList instance, so later adds and removes show after
		// notifyDataSetChanged.
		mMemberAdapter = new Adapter_GroupMember<List<MemberInfo>>(this);
		mMemberList = new ArrayList<MemberInfo>();
		mMemberAdapter.setData(mMemberList);
		mMemberAdapter.setImageloaderManager(mImageloaderManager);
		mPullListView.setAdapter(mMemberAdapter);
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentview, View view, int position, long id) {
				Intent intent = new Intent(GroupMemberActivity.this, PersonalActivity.class);
				// Click positions run one above the list index, so position 1 opens the profile of
				// mMemberList index 0.
				intent.putExtra("userid", mMemberList.get(position -1).getUserId());
				startActivity(intent);
			}
		});
		// The inner refreshable view is cast to SwipeMenuListView, so the layout must supply that
		// list type.
		mListView = (SwipeMenuListView) mPullListView.getRefreshableView();
	}

	/**
	 * Converts density-independent pixels to pixels and truncates, e.g. 60dp on a 2.0-density
	 * screen gives 120.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.title_circle));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		// This second setTitleName call runs last, so this title is the one that shows.
		mTitle.setTitleName("群成员");
	}
	/**
	 * The swipe menu position is used as the list index as is, without the one-row shift the item
	 * click applies.
	 */
	private void delMemberItem(int position) {
		// Kept so the reply handler knows which entry to remove, and delmemberID is kept for the
		// broadcast.
		mcurrentMember = mMemberList.get(position);
		Log.i("delMemberItem", "position == "+position);
		delmemberID = mMemberList.get(position).getUserId();
		// The current user cannot remove themselves: a toast is shown and no request is sent.
		if(delmemberID.equals(mUserInfo.getUserId())){
			showToast("您不能删除自己");
		}else{
			mDialog = new WaittingDialog(GroupMemberActivity.this, R.style.CustomDialogStyle, "操作中。。。");
			if(mDialog!=null&&!mDialog.isShowing()){
				mDialog.show();
			}
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("removeGroupMemberInterface");
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			CommonJson commonjson = new CommonJson();
			commonjson.setId(mGroupInfo.getId());
			// The member id is sent as an int, so a non-numeric user id throws
			// NumberFormatException here.
			commonjson.setUserId(Integer.parseInt(mMemberList.get(position).getUserId()));
			// Request code 2 routes the reply to delMemberItemResult through the handler.
			conn.commonInterface(baseInfo, commonjson, 2,
					"/Circle/interface/group/removeGroupMemberInterface.do", "|id|userId|");
		}
		
	}
	private void delMemberItemResult(Object obj) {
		String result = (String) obj;
		Log.i("recomgroup", "result == " + result);
		JsonUtil json = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = json.parserResut(type, result);
		boolean success = checkGetSuccess(dataResult);
		if (success) {
			FensaLorInfo fensaLorInfo = dataResult.getBody();
			showToast(fensaLorInfo.getMessage());
			// Removes by object reference, so the entry stored when the request was sent is the
			// one dropped.
			mMemberList.remove(mcurrentMember);
			mMemberAdapter.notifyDataSetChanged();
			// Any receiver registered for this action gets the removed user id under
			// "delmemberid".
			sendBroadcast(new Intent("com.stuidycircel.deletemember").putExtra("delmemberid", delmemberID));
		}
	}
	/**
	 * Appends without clearing, so each successful load adds to the entries already shown.
	 */
	private void setGroupMemberListInfoMation(ArrayList<MemberInfo> memberlist) {
		
		mMemberList.addAll(memberlist);
		mMemberAdapter.notifyDataSetChanged();
	}

	@Override
	public void setViewListener() {
		// Only the group's owner, whose user id matches the group's userId, gets the swipe menu;
		// other users get a plain list.
		if(mUserInfo != null&&mGroupInfo.getUserId().equals(mUserInfo.getUserId())){
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(GroupMemberActivity.this);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					deleteItem.setWidth(dp2px(60));
					deleteItem.setTitle("踢出");
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
			};
			mListView.setMenuCreator(creator);
			mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					// The menu has one item, so index 0 is the only action, and it removes the
					// member.
					switch (index) {
					case 0:
						delMemberItem(position);
						break;
					}
				}
			});
		}

	}
	/**
	 * Builds a one-button dialog whose button removes the member at the given position through
	 * delMemberItem.
	 */
	private void showChatAndDelDialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton("删除成员", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delMemberItem(position);
				
			}
		}).show();
		
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					getGroupMemberResult(msg.obj);
					break;
				case 2:
					delMemberItemResult(msg.obj);
					break;
				// connection timed out
				case Constant.HTTP_TIMEOUT:
					// Dismisses the waiting dialog before the timeout message; the dismissal after
					// the switch runs as well.
					if (mDialog != null ) {
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				default:
					break;
				}
				// Runs for every message, including unknown codes, so the dialog never stays open
				// after a reply.
				if (mDialog != null) {
					mDialog.dismiss();
				}
			};
		};
	}

	private void getGroupMemberList() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getGroupMemberInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson = new CommonJson();
		commonjson.setId(mGroupInfo.getId());
		// Request code 1 routes the reply to getGroupMemberResult.
		conn.commonInterface(baseInfo, commonjson, 1,
				"/Circle/interface/group/getGroupMemberInterface.do", "|id|");
	}

	private void getGroupMemberResult(Object obj) {
		String result = (String) obj;
		Log.i("recomgroup", "result == " + result);
		JsonUtil json = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = json.parserResut(type, result);
		boolean success = checkGetSuccess(dataResult);
		if (success) {
			FensaLorInfo fensaLorInfo = dataResult.getBody();
			// The returned members are appended to the list already shown.
			setGroupMemberListInfoMation(fensaLorInfo.getGroupMemberList());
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
		mMemberimgListView = null;
		mMemberAdapter = null;
		mGroupInfo = null;
		mMemberList = null;
		mDialog = null;
		delmemberID = null;
		mListView = null;
		mcurrentMember = null;
	}
}
