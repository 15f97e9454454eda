// Stand-in for the chat SDK's EMChatManager (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 聊天的登录和消息：在内存中保存聊天账号、当前用户和每个用户本地的会话。
 * 回调在调用者的线程上直接执行（没有网络）。
 * 发出的消息也存进接收方的会话；聊天云推送来的消息由 deliverMessage 投递：存进会话并发出新消息广播。
 */
public class EMChatManager {

	/** 用户名或密码为空 */
	private static final int ERROR_INVALID_USER = -1001;
	/** 密码和该账号第一次登录时的不一致 */
	private static final int ERROR_INVALID_PASSWORD = -1005;
	/** 未登录时发送消息 */
	private static final int ERROR_NOT_LOGGED_IN = -1003;

	private static final EMChatManager sInstance = new EMChatManager();

	/** 聊天账号和密码：账号第一次登录时建立 */
	private final Map<String, String> mPasswords = new HashMap<String, String>();
	/** 每个账号本地的会话，按对方账号（或群id）索引 */
	private final Map<String, Hashtable<String, EMConversation>> mConversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private final EMChatOptions mChatOptions = new EMChatOptions();
	private String mCurrentUser;
	private String mCurrentUserNick;

	public static EMChatManager getInstance() {
		return sInstance;
	}

	/**
	 * Any non-empty name logs in here and becomes an account with that password on first use, and
	 * the callback runs before login returns; the SDK's login instead checks the account with the
	 * chat server and reports back asynchronously.
	 */
	public void login(String username, String password, EMCallBack callback) {
		int error = 0;
		synchronized (this) {
			if (username == null || username.length() == 0 || password == null || password.length() == 0) {
				error = ERROR_INVALID_USER;
			} else if (mPasswords.containsKey(username) && !mPasswords.get(username).equals(password)) {
				error = ERROR_INVALID_PASSWORD;
			} else {
				mPasswords.put(username, password);
				mCurrentUser = username;
			}
		}
		if (error == ERROR_INVALID_USER) {
			callback.onError(error, "用户名或密码为空");
		} else if (error == ERROR_INVALID_PASSWORD) {
			callback.onError(error, "用户名或密码错误");
		} else {
			callback.onSuccess();
		}
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			mCurrentUser = null;
			mCurrentUserNick = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** 当前登录的聊天账号，未登录时为null */
	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	/**
	 * 会话一直在内存里，登录后无需再从本地读取
	 */
	public void loadAllConversations() {
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (mCurrentUser == null || nick == null) {
			return false;
		}
		mCurrentUserNick = nick;
		return true;
	}

	/**
	 * 当前用户的所有会话；未登录时为空表
	 */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return mCurrentUser == null ? new Hashtable<String, EMConversation>() : conversationsOf(mCurrentUser);
	}

	/**
	 * 当前用户与username（群聊时为群id）的会话，没有时新建
	 */
	public synchronized EMConversation getConversation(String username, boolean isGroup) {
		return conversationOf(getAllConversations(), username, isGroup);
	}

	/**
	 * 以当前用户的身份发出消息，存进与接收方的会话；再像聊天云一样投递给接收方（群聊为群里的每个成员），
	 * 存进他们与发送方（或群）的会话，记为未读，接收方登录后看到
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		boolean isGroup = message.getChatType() == EMMessage.ChatType.GroupChat;
		// 在本锁外取群成员：EMGroupManager 持着它的锁时也会调用本类
		List<String> receivers = isGroup ? EMGroupManager.getInstance().membersOf(message.getTo())
				: Collections.singletonList(message.getTo());
		boolean sent = false;
		synchronized (this) {
			if (mCurrentUser != null) {
				message.from = mCurrentUser;
				getConversation(message.getTo(), isGroup).addMessage(message, false);
				for (String receiver : receivers) {
					if (receiver != null && !receiver.equals(mCurrentUser)) {
						conversationOf(conversationsOf(receiver), isGroup ? message.getTo() : mCurrentUser, isGroup)
								.addMessage(message, true);
					}
				}
				sent = true;
			}
		}
		if (callback == null) {
			return;
		}
		if (sent) {
			callback.onSuccess();
		} else {
			callback.onError(ERROR_NOT_LOGGED_IN, "未登录");
		}
	}

	/**
	 * 在当前用户的会话里按id找消息，没有时为null
	 */
	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : getAllConversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * 收到新消息时发出的广播的action，附带消息id "msgid"
	 */
	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/**
	 * 有界面回到前台。没有通知栏计数要清除，这里不做事
	 */
	public void activityResumed() {
	}

	public EMChatOptions getChatOptions() {
		return mChatOptions;
	}

	/** 一个账号本地的会话表，没有时新建 */
	private Hashtable<String, EMConversation> conversationsOf(String username) {
		Hashtable<String, EMConversation> conversations = mConversations.get(username);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			mConversations.put(username, conversations);
		}
		return conversations;
	}

	/** 会话表里与name（群聊时为群id）的会话，没有时新建 */
	private static EMConversation conversationOf(Hashtable<String, EMConversation> conversations, String name,
			boolean isGroup) {
		EMConversation conversation = conversations.get(name);
		if (conversation == null) {
			conversation = new EMConversation(name, isGroup);
			conversations.put(name, conversation);
		}
		return conversation;
	}

	/**
	 * 替代聊天云的推送（SDK里没有这个方法）：把别人发给当前用户的消息存进会话（记为未读），
	 * 再用context发出新消息广播。单聊存在与发送方的会话里，群聊存在与群id（接收方）的会话里；
	 * 没有接收方的单聊消息发给当前用户。未登录时不投递，返回false。
	 */
	public boolean deliverMessage(Context context, EMMessage message) {
		synchronized (this) {
			if (mCurrentUser == null) {
				return false;
			}
			boolean isGroup = message.getChatType() == EMMessage.ChatType.GroupChat;
			if (!isGroup && message.getTo() == null) {
				message.to = mCurrentUser;
			}
			getConversation(isGroup ? message.getTo() : message.getFrom(), isGroup).addMessage(message, true);
		}
		if (context != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			context.sendBroadcast(intent);
		}
		return true;
	}
}
