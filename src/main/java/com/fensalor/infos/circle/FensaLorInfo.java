/*
 * Carries one response about circles and groups: messages, members, the current user, a single
 * group, group lists, circle lists and two advert lists, each behind a plain getter and setter. No
 * accessor does more than store or return its field, and none checks for null, so a list the
 * parser leaves unset reads back as null. Setters keep the caller's reference, so later changes to
 * a passed list show through the getter.
 */
package com.fensalor.infos.circle;

import com.fensalor.infos.Adverts;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.NewMessageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取推荐的圈子列表
 */
public class FensaLorInfo implements Serializable {

	/**
	 * Java serialization of this object succeeds only when NewMessageInfo, MemberInfo, GroupInfo,
	 * CircleInfo and Adverts are all Serializable, since every field is written with it.
	 */
	private ArrayList<NewMessageInfo> messageList;
	private String message;
	private ArrayList<MemberInfo> groupMemberList;
	private MemberInfo userInfo;
	private ArrayList<GroupInfo> myGroupList;
	private ArrayList<GroupInfo> recommedGroupList;
	private GroupInfo group;
	/**
	 * list, userFavorList and recommendList all hold CircleInfo, so callers tell them apart by
	 * getter, not by element type.
	 */
	private ArrayList<CircleInfo> list;
	private ArrayList<Adverts> head; 
	private ArrayList<Adverts> middle;
	private ArrayList<CircleInfo>  userFavorList;
	private ArrayList<CircleInfo> recommendList;
	
	public GroupInfo getGroup() {
		return group;
	}
	public void setGroup(GroupInfo group) {
		this.group = group;
	}
	public ArrayList<CircleInfo> getList() {
		return list;
	}
	public void setList(ArrayList<CircleInfo> list) {
		this.list = list;
	}
	public MemberInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(MemberInfo userInfo) {
		this.userInfo = userInfo;
	}
	public ArrayList<NewMessageInfo> getMessageList() {
		return messageList;
	}
	public void setMessageList(ArrayList<NewMessageInfo> messageList) {
		this.messageList = messageList;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public ArrayList<MemberInfo> getGroupMemberList() {
		return groupMemberList;
	}
	public void setGroupMemberList(ArrayList<MemberInfo> groupMemberList) {
		this.groupMemberList = groupMemberList;
	}
	public ArrayList<GroupInfo> getMyGroupList() {
		return myGroupList;
	}
	public void setMyGroupList(ArrayList<GroupInfo> myGroupList) {
		this.myGroupList = myGroupList;
	}
	public ArrayList<GroupInfo> getRecommedGroupList() {
		return recommedGroupList;
	}
	public void setRecommedGroupList(ArrayList<GroupInfo> recommedGroupList) {
		this.recommedGroupList = recommedGroupList;
	}
	public ArrayList<Adverts> getHead() {
		return head;
	}
	public void setHead(ArrayList<Adverts> head) {
		this.head = head;
	}
	public ArrayList<Adverts> getMiddle() {
		return middle;
	}
	public void setMiddle(ArrayList<Adverts> middle) {
		this.middle = middle;
	}
	public ArrayList<CircleInfo> getUserFavorList() {
		return userFavorList;
	}
	public void setUserFavorList(ArrayList<CircleInfo> userFavorList) {
		this.userFavorList = userFavorList;
	}
	public ArrayList<CircleInfo> getRecommendList() {
		return recommendList;
	}
	public void setRecommendList(ArrayList<CircleInfo> recommendList) {
		this.recommendList = recommendList;
	}
	
}
