package com.fensalor.activitys.chatactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.infos.GroupInfo;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

/**
 * 聊天界面：单聊（userId为对方的聊天账号）或群聊（chatType为2，groupId为群id），
 * 显示会话里的消息并发送文本消息。
 * 消息带上会话列表读取的属性：messageType（圈子私信和群聊为0，学校里的聊天为6）、
 * 自己的username/icon、对方的tousername/toicon，群聊带groupname/groupicon。
 */
public class ChatActivity extends ActivitySupport implements View.OnClickListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private ListView mMessageListView;
	private EditText mMessageEdit;
	private Button mSendBtn;
	private int mChatType;
	private String mToChatUsername;//对方的聊天账号，群聊时为群id
	private String mNick;//对方昵称或群名
	private String mToIcon;//对方头像
	private boolean isSixin;//圈子里的私信
	private GroupInfo mGroupInfo;
	private EMConversation mConversation;
	private MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mChatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		mNick = intent.getStringExtra("nick");
		if (mChatType == CHATTYPE_GROUP) {
			mToChatUsername = intent.getStringExtra("groupId");
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				mGroupInfo = (GroupInfo) bundle.get("groupinfo");
			}
		} else {
			mToChatUsername = intent.getStringExtra("userId");
			mToIcon = intent.getStringExtra("toicon");
			isSixin = intent.getBooleanExtra("issixin", false);
		}
		setContentView(R.layout.activity_chat);
		initialize();
	}

	@Override
	public void initialize() {
		findViewByids();
		PreferenceUtils.init(this);
		mConversation = EMChatManager.getInstance().getConversation(mToChatUsername, mChatType == CHATTYPE_GROUP);
		mConversation.markAllMessagesAsRead();
		mAdapter = new MessageAdapter();
		mMessageListView.setAdapter(mAdapter);
		mMessageListView.setSelection(mAdapter.getCount() - 1);
		mSendBtn.setOnClickListener(this);
		regeditBroadCastResever(new NewMessageBroadcastReceiver(),
				new String[]{EMChatManager.getInstance().getNewMessageBroadcastAction()});
	}

	@Override
	public void findViewByids() {
		mMessageListView = (ListView) findViewById(R.id.messagelistview);
		mMessageEdit = (EditText) findViewById(R.id.messageedit);
		mSendBtn = (Button) findViewById(R.id.sendbtn);
	}

	@Override
	public void createHandler() {
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(mNick);
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	@Override
	public void onClick(View v) {
		String content = mMessageEdit.getText().toString();
		if (content.length() > 0) {
			sendText(content);
		}
	}

	/**
	 * 发送文本消息，发出后列在会话里
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (mChatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			if (mGroupInfo != null) {
				message.setAttribute("groupname", mGroupInfo.getName());
				message.setAttribute("groupicon", mGroupInfo.getIcon());
			}
		} else {
			message.setAttribute("tousername", mNick);
			message.setAttribute("toicon", mToIcon);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(mToChatUsername);
		message.setAttribute("messageType", isSixin || mChatType == CHATTYPE_GROUP ? 0 : 6);
		message.setAttribute("username", mUserInfo.getLastName());
		message.setAttribute("icon", mUserInfo.getHeadPhotoUrl());
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		mMessageEdit.setText("");
		mAdapter.notifyDataSetChanged();
		mMessageListView.setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * 新消息：本会话的消息刷新列表，别的会话的消息发通知
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message == null) {
				return;
			}
			// 群聊消息的会话是群id
			String username = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			if (username.equals(mToChatUsername)) {
				mConversation.markAllMessagesAsRead();
				mAdapter.notifyDataSetChanged();
				mMessageListView.setSelection(mAdapter.getCount() - 1);
			} else {
				notifyNewMessage(message);
			}
		}
	}

	/**
	 * 会话中的消息：发送人和内容，自己发的靠右
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mConversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_chatmessage, parent, false);
			}
			EMMessage message = getItem(position);
			((LinearLayout) convertView).setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.chatname)).setText(message.getStringAttribute("username", message.getFrom()));
			((TextView) convertView.findViewById(R.id.chatcontent)).setText(((TextMessageBody) message.getBody()).getMessage());
			return convertView;
		}
	}
}
