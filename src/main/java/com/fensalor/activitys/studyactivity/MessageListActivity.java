/*
 * Shows one kind of new message, picked by the "messagetype" intent extra, and lets the user
 * accept or refuse an invitation, or swipe a row to delete it. Every request reports to the same
 * mHandler and is told apart by its what-code: 1 loads the list, 2 sends accept or refuse, and 3
 * deletes. Replies change mMessageList in place, and since the adapter was given that same list
 * once, each change ends with notifyDataSetChanged. mCurrentMessagePositon and mCurrentMessage
 * hold the target row between a request and its reply, so a second action started before the first
 * reply overwrites them.
 */
package com.fensalor.activitys.studyactivity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshListView;
import com.obterio.swipe.SwipeMenu;
import com.obterio.swipe.SwipeMenuCreator;
import com.obterio.swipe.SwipeMenuItem;
import com.obterio.swipe.SwipeMenuListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_NewMessage;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.Body;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.NewMessageInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 新消息列表
 */
public class MessageListActivity extends ActivitySupport{
	private PullToRefreshListView mPullRefreshListView;
	private Adapter_NewMessage<ArrayList<NewMessageInfo>> mAdapter;
	private SwipeMenuListView mListView;
	private ArrayList<NewMessageInfo> mMessageList=new ArrayList<NewMessageInfo>();
	private NewMessageInfo mCurrentMessage;
	private int mCurrentMessagePositon;
	private boolean isAgree;
	private Dialog mDialog;
	/**
	 * With the default -1, setDataToListView keeps only messages whose type is -1.
	 */
	private int mMessageType=-1;//判断跳到哪个类型的消息页面
	private String mMessageName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmessage);
		
		// Read before findViewByids, because the adapter receives mMessageType when it is
		// constructed.
		mMessageType=getIntent().getIntExtra("messagetype", -1);
		mMessageName=getIntent().getStringExtra("messagename");
		
		createHandler();
		findViewByids();
		initialize();
	}
	
	@Override
	public void initialize() {
		// mTitle is assigned in onInflateFinished, which must have run by this point.
		mTitle.setTitleName(mMessageName);
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
				"操作中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		getGroupMessageList();
	}
	
	@Override
	public void findViewByids() {
		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.groupmemberlistview);
		mAdapter=new Adapter_NewMessage<ArrayList<NewMessageInfo>>(this,new Adapter_NewMessage.CallBackListtener() {
			@Override
			public void handlNewMessage(String messageId, boolean isAgree,int position) {
				//接受或拒绝新消息
				mCurrentMessagePositon=position;
				// The position is stored before the request so that handlerNewMessageResult marks
				// the row that was tapped.
				handlerNewMessage(messageId,isAgree);
			}
		},mMessageType);
		// The adapter keeps this list object; later code adds, removes and clears entries but
		// never replaces the list.
		mAdapter.setData(mMessageList);
		mPullRefreshListView.setAdapter(mAdapter);
		// The cast requires the pull-to-refresh view in this layout to wrap a SwipeMenuListView.
		mListView=(SwipeMenuListView)mPullRefreshListView.getRefreshableView();
		
				SwipeMenuCreator creator = new SwipeMenuCreator() {

					// Every row gets one swipe item, a red delete button 60dp wide, so index 0 is
					// the only index the click listener can receive.
					@Override
					public void create(SwipeMenu menu) {
						// create "delete" item
						SwipeMenuItem deleteItem = new SwipeMenuItem(
								MessageListActivity.this);
						// set item background
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
								0x3F, 0x25)));
						// set item width
						deleteItem.setWidth(dp2px(60));
						// set a icon
						deleteItem.setIcon(R.drawable.ic_delete);
						// add to menu
						menu.addMenuItem(deleteItem);
					}
				};

				// set creator
				mListView.setMenuCreator(creator);

				// listen for menu item clicks
				mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu, int index) {
						switch (index) {
						case 0:
							// delete
							mCurrentMessage=mMessageList.get(position);
							// The object itself is kept so that deleteMessageItemResult removes
							// this message even if row positions shift before the reply.
							deleteMessageItem(mMessageList.get(position).getId());
							break;
						}
					}
				});

	}
	
	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels and truncates the float; for example, 60dp
		// at density 2.0 gives 120px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply that comes after ReleaseObjects (the screen was left) has nothing to show.
				if (mTitle == null) {
					return;
				}
				// The what-code here matches the number passed to HttpConnectService when the
				// request was sent.
				switch (msg.what) {
				case 1:
					//获取群组消息
					getGroupMessageResult(msg.obj);
					break;
				case 2:
					//接受或拒绝消息
					handlerNewMessageResult(msg.obj);
					break;
				case 3:
					//删除群组消息
					deleteMessageItemResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					if (mDialog != null) {
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				}
				// The dialog is dismissed after every message, whichever branch ran.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				
			};
		};
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("群组消息");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources()
				.getDimensionPixelSize(R.dimen.dimen50dp), getResources()
				.getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}
	
	/**
	 * 删除消息
	 */
	private void deleteMessageItem(String messageid){
		// A new dialog is created for each delete, and the handler dismisses it when the code-3
		// reply arrives.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
				"操作中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		RequestBaseInfo baseinfo = getRequestBaseInfo();
		baseinfo.setId("removeMessageInterface");
		CommonJson commonJson=new CommonJson();
		commonJson.setId(messageid);
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.commonInterface(baseinfo, commonJson, 3,
				"/Circle/interface/group/removeMessageInterface.do","|id|");
	}
	
	private void deleteMessageItemResult(Object obj){
		String result = (String) obj;
		Log.i("recomgroup", "result == " + result);
		JsonUtil<ResponseBaseInfo, FensaLorInfo> jsonUtil = new JsonUtil<ResponseBaseInfo, FensaLorInfo>();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> datagetResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(datagetResult)) {
			// remove(Object) drops the first element that equals mCurrentMessage, and the adapter
			// redraws only if the server reports success.
			mMessageList.remove(mCurrentMessage);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取群组消息列表
	 */
	private void getGroupMessageList(){
		RequestBaseInfo baseinfo = getRequestBaseInfo();
		baseinfo.setId("getMessageListInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		Body body = new Body();
		
		// The list request carries no body fields, and its reply comes back under what-code 1.
		conn.commonNoBodyInterface(baseinfo, body,
				1,
				"/Circle/interface/group/getMessageListInterface.do");
	}
	
	/**
	 * 获取群组信息回调
	 * @param obj
	 */
	private void getGroupMessageResult(Object obj){
		String result = (String) obj;
		Log.i("recomgroup", "result == " + result);
		JsonUtil<ResponseBaseInfo, FensaLorInfo> jsonUtil = new JsonUtil<ResponseBaseInfo, FensaLorInfo>();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> datagetResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(datagetResult)) {
			FensaLorInfo fensaLorInfo = datagetResult.getBody();
			setDataToListView(fensaLorInfo.getMessageList());
		}
	}
	
	/**
	 * 设置数据到listview
	 * @param newmessages
	 */
	private void setDataToListView(ArrayList<NewMessageInfo> newmessages){
		// Only messages whose type equals mMessageType are added; for example, with mMessageType
		// 2, incoming types 1, 2, 2 add two rows. The list is appended to and never cleared here,
		// and it is loaded only once, from initialize.
		for (NewMessageInfo newMessageInfo : newmessages) {
			if (newMessageInfo.getType()==mMessageType) {
				mMessageList.add(newMessageInfo);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 处理群消息邀请
	 */
	private void handlerNewMessage(String messageid,boolean isAgree){
        
		RequestBaseInfo baseinfo = getRequestBaseInfo();
		baseinfo.setId("handleGroupMemberInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);

		CommonJson commonJson = new CommonJson();
		commonJson.setId(messageid);
		// Kept in a field so that the reply can record which choice was sent for the row.
		this.isAgree=isAgree;
		// String.valueOf sends the flag as the text "true" or "false".
		commonJson.setIsAgree(String.valueOf(isAgree));
		
		conn.commonInterface(baseinfo, commonJson,
				2,
				"/Circle/interface/group/handleGroupMemberInterface.do","|id|isAgree|");
	}
	
	/**
	 * 处理群消息邀请回调
	 * @param obj
	 */
	private void handlerNewMessageResult(Object obj){
		String result = (String) obj;
		Log.i("recomgroup", "result == " + result);
		JsonUtil<ResponseBaseInfo, FensaLorInfo> jsonUtil = new JsonUtil<ResponseBaseInfo, FensaLorInfo>();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> datagetResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(datagetResult)) {
			FensaLorInfo fensaLorInfo = datagetResult.getBody();
			showToast(fensaLorInfo.getMessage());
			// The row is updated locally from the stored position and choice instead of reloading
			// the list.
			mMessageList.get(mCurrentMessagePositon).setIsHandle(true);
			mMessageList.get(mCurrentMessagePositon).setIsAgree(isAgree);
			mAdapter.notifyDataSetChanged();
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
		// The list is emptied in place, and the adapter holds this same object.
		mMessageList.clear();
	}
}
