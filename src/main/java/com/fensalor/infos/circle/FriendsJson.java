/*
 * Wraps one ArrayList of MemberInfo; the getter and setter share the same list reference.
 */
package com.fensalor.infos.circle;

import com.fensalor.infos.MemberInfo;
import java.util.ArrayList;

/**
 * 好友、粉丝列表
 */
public class FriendsJson {

	private ArrayList<MemberInfo> list;

	public ArrayList<MemberInfo> getList() {
		return list;
	}

	public void setList(ArrayList<MemberInfo> list) {
		this.list = list;
	}
}
