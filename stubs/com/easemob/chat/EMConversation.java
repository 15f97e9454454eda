// Stand-in for the chat SDK's EMConversation (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个用户（或一个群）的会话：按时间先后保存的消息和未读数。
 */
public class EMConversation {

	private final String userName;
	private final boolean isGroup;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName, boolean isGroup) {
		this.userName = userName;
		this.isGroup = isGroup;
	}

	/** 对方的聊天账号，群聊时为群id */
	public String getUserName() {
		return userName;
	}

	public boolean getIsGroup() {
		return isGroup;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void markAllMessagesAsRead() {
		unreadMsgCount = 0;
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}
}
