/*
 * Wraps one ArrayList of MemberInfo; the getter and setter share the same list reference.
 */
package com.fensalor.infos.parserInfos;

import com.fensalor.infos.MemberInfo;
import java.util.ArrayList;

/**
 * 班级成员列表
 */
public class ClassMembers {

	private ArrayList<MemberInfo> list;

	public ArrayList<MemberInfo> getList() {
		return list;
	}

	public void setList(ArrayList<MemberInfo> list) {
		this.list = list;
	}
}
