// Stand-in for the chat SDK's EMGroupManager (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组：聊天云上的群（含成员）和每个聊天账号本地的群列表。
 * getGroupsFromServer 把当前用户所在的云端群取到本地。
 */
public class EMGroupManager {

	private static final EMGroupManager sInstance = new EMGroupManager();

	private final List<EMGroup> mServerGroups = new ArrayList<EMGroup>();
	private final Map<String, List<EMGroup>> mLocalGroups = new HashMap<String, List<EMGroup>>();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	/**
	 * 本地群一直在内存里，登录后无需再从本地读取
	 */
	public void loadAllGroups() {
	}

	public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
		String me = currentUser();
		List<EMGroup> groups = localGroupsOf(me);
		groups.clear();
		for (EMGroup group : mServerGroups) {
			if (group.members.contains(me)) {
				groups.add(group);
			}
		}
		return groups;
	}

	/**
	 * 当前用户本地的群；未登录时为空
	 */
	public synchronized List<EMGroup> getAllGroups() {
		String me = EMChatManager.getInstance().getCurrentUser();
		return me == null ? new ArrayList<EMGroup>() : localGroupsOf(me);
	}

	/**
	 * 退出群（从云端群的成员中去掉当前用户），删除本地的群和群会话
	 */
	public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
		String me = currentUser();
		EMGroup group = findServerGroup(groupId);
		if (group == null) {
			throw new EaseMobException("群组不存在");
		}
		group.members.remove(me);
		localGroupsOf(me).remove(group);
		EMChatManager.getInstance().getAllConversations().remove(groupId);
	}

	/**
	 * 替代聊天云建群（SDK里没有这个方法）：在云端加一个群及其成员（聊天账号），
	 * 成员调用 getGroupsFromServer 后在本地看到它。
	 */
	public synchronized EMGroup addGroupOnServer(String groupId, String groupName, List<String> members) {
		EMGroup group = new EMGroup(groupId, groupName);
		group.members.addAll(members);
		mServerGroups.add(group);
		return group;
	}

	/** 云端群的成员（聊天账号）；没有这个群时为空 */
	synchronized List<String> membersOf(String groupId) {
		EMGroup group = findServerGroup(groupId);
		return group == null ? new ArrayList<String>() : new ArrayList<String>(group.members);
	}

	private EMGroup findServerGroup(String groupId) {
		for (EMGroup group : mServerGroups) {
			if (group.getGroupId().equals(groupId)) {
				return group;
			}
		}
		return null;
	}

	private String currentUser() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException("未登录");
		}
		return me;
	}

	private List<EMGroup> localGroupsOf(String username) {
		List<EMGroup> groups = mLocalGroups.get(username);
		if (groups == null) {
			groups = new ArrayList<EMGroup>();
			mLocalGroups.put(username, groups);
		}
		return groups;
	}
}
