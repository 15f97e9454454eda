/*
 * Serializable reply to a post, holding its id, the author's id, name and icon, indexNum, content,
 * reContent, creation time and image list.
 */
package com.fensalor.infos.circle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子回复
 */
public class ReplyUserInfo implements Serializable {

	private String id;
	private String userId;
	private String userName;
	private String userIcon;
	/**
	 * indexNum, content, reContent and imageList have getters only, so they are filled only by
	 * code that writes the fields directly.
	 */
	private String indexNum;
	private String content;
	private String reContent;
	/**
	 * Kept as a string; nothing here parses it into a time.
	 */
	private String ctime;
	private ArrayList<String> imageList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getIndexNum() {
		return indexNum;
	}

	public String getContent() {
		return content;
	}

	public String getReContent() {
		return reContent;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}
}
