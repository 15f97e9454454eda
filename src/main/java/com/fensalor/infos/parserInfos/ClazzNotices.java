/*
 * Holds a single message string with a getter and a setter, and nothing else.
 */
package com.fensalor.infos.parserInfos;

/**
 * 班级通知返回体
 */
public class ClazzNotices {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
