/*
 * One row of a single-subject ranking, holding a user name and a score kept as text.
 */
package com.fensalor.infos;

/**
 * 单科成绩排名
 */
public class CourseInfo {

	private String userName;
	private String scoreStr;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getScoreStr() {
		return scoreStr;
	}
}
