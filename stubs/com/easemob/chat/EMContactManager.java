// Stand-in for the chat SDK's EMContactManager (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友：在内存中保存每个聊天账号的好友。加好友时对方立即同意，双方互为好友。
 */
public class EMContactManager {

	private static final EMContactManager sInstance = new EMContactManager();

	private final Map<String, List<String>> mContacts = new HashMap<String, List<String>>();

	public static EMContactManager getInstance() {
		return sInstance;
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(contactsOf(currentUser()));
	}

	public synchronized void addContact(String username, String reason) throws EaseMobException {
		String me = currentUser();
		if (username.equals(me)) {
			throw new EaseMobException("不能添加自己为好友");
		}
		if (!contactsOf(me).contains(username)) {
			contactsOf(me).add(username);
			contactsOf(username).add(me);
		}
	}

	private String currentUser() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException("未登录");
		}
		return me;
	}

	private List<String> contactsOf(String username) {
		List<String> contacts = mContacts.get(username);
		if (contacts == null) {
			contacts = new ArrayList<String>();
			mContacts.put(username, contacts);
		}
		return contacts;
	}
}
