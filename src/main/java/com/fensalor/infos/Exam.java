/*
 * Holds one serializable exam record: int class and exam ids, a boolean deletion flag, and string
 * name and times. Setters store values unchanged and getters return them. Numeric fields start at
 * zero and strings at null.
 */
package com.fensalor.infos;

import java.io.Serializable;

public class Exam implements Serializable {

	private int clazzId;
	private String ctime;
	/**
	 * The deletion flag is a boolean here, while ClassInfo and ClassNoticeInfo keep theirs as
	 * strings.
	 */
	private boolean delFlag;
	private int examId;
	private String name;
	private String utime;
	private String examName;
	private int examSubjectScoreId;
	private int score;
	private int subjectId;
	private int userId;
	private String scoreString;

	public int getClazzId() {
		return clazzId;
	}

	public void setClazzId(int clazzId) {
		this.clazzId = clazzId;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public boolean isDelFlag() {
		return delFlag;
	}

	public void setDelFlag(boolean delFlag) {
		this.delFlag = delFlag;
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}
}
