/*
 * Holds one serializable subject record: int class and subject ids, a boolean deletion flag, and
 * string icon, name and times. The values pass unchanged through the setters and getters. Ints
 * start at zero, booleans at false and strings at null.
 */
package com.fensalor.infos;

import java.io.Serializable;

public class Subject implements Serializable {

	/**
	 * The class id is an int here, while ClassInfo stores clazzId as a String, so matching a
	 * subject to its class needs a conversion.
	 */
	private int clazzId;
	private String ctime;
	private boolean delFlag;
	private String icon;
	private String name;
	private int subjectId;
	private String utime;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
