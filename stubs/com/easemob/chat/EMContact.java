// Stand-in for the chat SDK's EMContact (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

/**
 * 聊天联系人：聊天账号和昵称。
 */
public class EMContact {

	protected String username;
	protected String nick;

	public EMContact() {
	}

	public EMContact(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}
}
