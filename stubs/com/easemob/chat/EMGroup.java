// Stand-in for the chat SDK's EMGroup (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天群组：群id（即联系人名）、群名和成员的聊天账号。
 */
public class EMGroup extends EMContact {

	private String groupName;
	final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName) {
		super(groupId);
		this.groupName = groupName;
	}

	public String getGroupId() {
		return username;
	}

	public String getGroupName() {
		return groupName;
	}
}
