/*
 * One group message with an id, content and numeric type, plus two flags that record handling and
 * agreement.
 */
package com.fensalor.infos;

import java.io.Serializable;

/**
 * 群组消息
 */
public class NewMessageInfo implements Serializable {

	private String id;
	/**
	 * content has no setter, so it is filled only by direct field access.
	 */
	private String content;
	private int type;
	/**
	 * Both flags default to false until they are set.
	 */
	private boolean isHandle;
	private boolean isAgree;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean getIsHandle() {
		return isHandle;
	}

	public void setIsHandle(boolean isHandle) {
		this.isHandle = isHandle;
	}

	public boolean getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(boolean isAgree) {
		this.isAgree = isAgree;
	}
}
