package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.views.schoolview.TitleView;

/**
 * 消息群发：把一条文本消息分别发给选中的每个成员（各自成为一个单聊会话）。
 * membernames、circleTokens、incons 是以"@"分隔的成员名、聊天账号和头像。
 */
public class MassSendActivity2 extends ActivitySupport implements View.OnClickListener {

	private TextView mMemberNamesText;
	private EditText mMessageEdit;
	private Button mSendBtn;
	private String mNick;
	private String[] mMemberNames;
	private String[] mCircleTokens;
	private String[] mIcons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mNick = intent.getStringExtra("nick");
		mMemberNames = intent.getStringExtra("membernames").split("@");
		mCircleTokens = intent.getStringExtra("circleTokens").split("@");
		mIcons = intent.getStringExtra("incons").split("@");
		setContentView(R.layout.activity_masssend);
		initialize();
	}

	@Override
	public void initialize() {
		findViewByids();
		StringBuilder names = new StringBuilder();
		for (String name : mMemberNames) {
			names.append(name).append(" ");
		}
		mMemberNamesText.setText(names.toString().trim());
		mSendBtn.setOnClickListener(this);
	}

	@Override
	public void findViewByids() {
		mMemberNamesText = (TextView) findViewById(R.id.membernames);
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
		if (content.length() == 0) {
			return;
		}
		for (int i = 0; i < mCircleTokens.length; i++) {
			sendText(content, i);
		}
		showToast("发送成功");
		finish();
	}

	/**
	 * 发给第i个成员，属性与学校里的单聊相同（messageType为6）
	 */
	private void sendText(String content, int i) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(mCircleTokens[i]);
		message.setAttribute("messageType", 6);
		message.setAttribute("username", mUserInfo.getLastName());
		message.setAttribute("icon", mUserInfo.getHeadPhotoUrl());
		message.setAttribute("tousername", i < mMemberNames.length ? mMemberNames[i] : "");
		// 空头像在"@"后多了一个空格，"null"是空头像写成的文字
		String icon = i < mIcons.length ? mIcons[i].trim() : "";
		message.setAttribute("toicon", "null".equals(icon) ? "" : icon);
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
	}
}
