/*
 * Holds one class record as a serializable bean whose values are all text except a single boolean
 * flag. Callers fill it through the setters and read it back through the getters, and no accessor
 * converts, validates or links one value to another. Because every field starts as null or false,
 * a partly filled instance is legal, so readers must handle missing values themselves.
 */
package com.fensalor.infos;

import java.io.Serializable;

public class ClassInfo implements Serializable {

	/**
	 * The id, times, deletion flag, point, start year and graduation are stored as strings, so any
	 * numeric or date comparison must parse them first; here clazzId is text, while Exam and
	 * Subject use an int.
	 */
	private String clazzId;
	private String ctime;
	private String delFlag;
	private String graduation;
	private String headImage;
	private String name;
	private String point;
	private String schoolId;
	private String startYear;
	private String utime;
	private String declaration;
	/**
	 * The boolean starts false, and with the accessors isEditClassPhoto and setEditClassPhoto the
	 * JavaBeans property name becomes editClassPhoto, not isEditClassPhoto.
	 */
	private boolean isEditClassPhoto;

	public boolean isEditClassPhoto() {
		return isEditClassPhoto;
	}

	public void setEditClassPhoto(boolean isEditClassPhoto) {
		this.isEditClassPhoto = isEditClassPhoto;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getClazzId() {
		return clazzId;
	}

	public void setClazzId(String clazzId) {
		this.clazzId = clazzId;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getGraduation() {
		return graduation;
	}

	public void setGraduation(String graduation) {
		this.graduation = graduation;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getStartYear() {
		return startYear;
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}
}
