/*
 * Holds one shared file's record together with local download state in a serializable bean. The
 * server-side values (ids, name, file, type and times) sit beside the client-side values: a
 * download flag, a local path, an exists flag and two progress counters. Setters store values
 * unchanged, and no method connects one field to another. Callers must therefore keep the progress
 * counters and the flags consistent themselves.
 */
package com.fensalor.infos;

import java.io.Serializable;

public class ShareFileInfo implements Serializable{

	private int classId;
	private String ctime;
	private boolean delFlag;
	private String file;
	private int fileType;
	private String mimiType;
	private String name;
	private int shareFileId;
	private String utime;
	/**
	 * The download flag is a Boolean wrapper that starts as false, so the getter returns false
	 * rather than null until a caller passes null to the setter; unboxing that null would throw
	 * NullPointerException.
	 */
	private Boolean dowanLoadFlag = false;
	private String filepath;
	/**
	 * The flag starts false and changes only through setExist; with the accessors isExist and
	 * setExist the bean property is named exist.
	 */
	private boolean isExist = false;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * Both counters start at zero and are never compared to each other, so a size above the max is
	 * not rejected here.
	 */
	private int progressmax;
	private int progresssize;

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public int getProgressmax() {
		return progressmax;
	}

	public void setProgressmax(int progressmax) {
		this.progressmax = progressmax;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getProgresssize() {
		return progresssize;
	}

	public void setProgresssize(int progresssize) {
		this.progresssize = progresssize;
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

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getMimiType() {
		return mimiType;
	}

	public void setMimiType(String mimiType) {
		this.mimiType = mimiType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getShareFileId() {
		return shareFileId;
	}

	public void setShareFileId(int shareFileId) {
		this.shareFileId = shareFileId;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public Boolean getDowanLoadFlag() {
		return dowanLoadFlag;
	}

	public void setDowanLoadFlag(Boolean dowanLoadFlag) {
		this.dowanLoadFlag = dowanLoadFlag;
	}

}
