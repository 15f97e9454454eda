/*
 * Row adapter for the recent-conversation list, built on Easemob's EMConversation. Each row takes
 * everything from the conversation's last message: the display name and avatar from custom
 * attributes, a digest from CommonUtils, and the time. setUserinfo must be called for sent
 * messages to be recognised; without it, every private message is read as received.
 */
package com.fensalor.adapters.chatadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.fensalor.R;
import com.fensalor.infos.UserInfo;
import com.fensalor.utils.CommonUtils;
import com.fensalor.utils.ImageloaderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 最近私聊的会话列表：对方的昵称和头像、最后一条消息、时间
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	private LayoutInflater mInflater;
	private ImageloaderManager mImageloaderManager;
	private UserInfo mUserInfo;
	/**
	 * Shows month-day and hour-minute only; the year is left out.
	 */
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects,
			ImageloaderManager imageloaderManager) {
		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
		mImageloaderManager = imageloaderManager;
	}

	public void setUserinfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_chat_history, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		// Assumes every listed conversation has at least one message.
		EMMessage lastMessage = conversation.getLastMessage();
		// 群聊的消息带着群名和群头像(groupname/groupicon)；
		// 自己发出的消息带着对方的昵称和头像(tousername/toicon)，收到的消息带着发送者的(username/icon)
		String nick;
		String icon;
		if (conversation.getIsGroup()) {
			nick = lastMessage.getStringAttribute("groupname", "");
			icon = lastMessage.getStringAttribute("groupicon", "");
		} else if (mUserInfo != null && lastMessage.getFrom().equals(mUserInfo.getEasemobUser())) {
			nick = lastMessage.getStringAttribute("tousername", "");
			icon = lastMessage.getStringAttribute("toicon", "");
		} else {
			nick = lastMessage.getStringAttribute("username", "");
			icon = lastMessage.getStringAttribute("icon", "");
		}
		// getStringAttribute defaults to "", which falls back to the conversation's user name.
		holder.name.setText(nick.equals("") ? conversation.getUserName() : nick);
		mImageloaderManager.displayImage(icon, holder.avatar);
		holder.message.setText(CommonUtils.getMessageDigest(lastMessage, getContext()));
		// Date takes milliseconds, so getMsgTime is read as epoch milliseconds and formatted in
		// the default time zone.
		holder.time.setText(mTimeFormat.format(new Date(lastMessage.getMsgTime())));
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
	}
}
