/*
 * Holds the fields of one broadcast message, matching the arguments of
 * HttpConnectionUtil.sendMassage; only type has a setter.
 */
package com.fensalor.infos;

/**
 * 群发消息
 */
public class HxMessage {

	/**
	 * Matches the filePath argument of sendMassage, where a null or empty value sends no file.
	 */
	private String filePath;
	private String type;
	private String from;
	private String toUser;
	private String ext;
	private String msg;

	public String getFilePath() {
		return filePath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public String getToUser() {
		return toUser;
	}

	public String getExt() {
		return ext;
	}

	public String getMsg() {
		return msg;
	}
}
