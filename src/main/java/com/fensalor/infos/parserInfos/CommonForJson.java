/*
 * Generic holder for parsed data whose payload type is K: list and subjectList carry several K
 * items, teacher and masterInfo a single one, with a hasMore flag and an easemobUserKey string
 * beside them. Every accessor only stores or returns its field, so whichever keys the data lacks
 * stay null, or false for hasMore.
 */
package com.fensalor.infos.parserInfos;

import java.util.ArrayList;

/**
 * 解析Json数据格式里面有单个对象，或者多个对象的 通用类
 * @param <K>
 */
public class CommonForJson <K>{
	private boolean hasMore;
	private ArrayList<K> list;
	private ArrayList<K> subjectList;
	private String easemobUserKey;        //  环信对应的账号
	private K teacher;
	private K masterInfo;
	
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public ArrayList<K> getList() {
		return list;
	}
	public void setList(ArrayList<K> list) {
		this.list = list;
	}
	public ArrayList<K> getSubjectList() {
		return subjectList;
	}
	public void setSubjectList(ArrayList<K> subjectList) {
		this.subjectList = subjectList;
	}
	public String getEasemobUserKey() {
		return easemobUserKey;
	}
	public void setEasemobUserKey(String easemobUserKey) {
		this.easemobUserKey = easemobUserKey;
	}
	public K getTeacher() {
		return teacher;
	}
	public void setTeacher(K teacher) {
		this.teacher = teacher;
	}
	public K getMasterInfo() {
		return masterInfo;
	}
	public void setMasterInfo(K masterInfo) {
		this.masterInfo = masterInfo;
	}
	
}
