/*
 * Holds one circle's counts, name, image and post lists, and can travel either by Java
 * serialization or as an Android Parcel. writeToParcel and the private Parcel constructor move the
 * nine String fields in one fixed order, and CREATOR rebuilds an instance through that
 * constructor.
 */
package com.fensalor.infos.circle;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子类别
 * 
 */
public class CircleInfo implements Serializable, Parcelable {

	public String attentionNum;   //关注数量
	public String id;             //圈子编号
	public String image;         //图片地址
	public String isRecommend;    // 是否推荐
	public String name;           //圈子名称
	public String orderNum;
	public String postNum;        //帖子数量
	public String postNumToday;   //今日新增
	public String postReplyNum;

	/**
	 * isFavor, postList, hasMore and list are not written to the Parcel, so an unparcelled copy
	 * has false and null here; Java serialization keeps them.
	 */
	public boolean isFavor;       //你是否关注
	public ArrayList<Post> postList;
	
	public boolean hasMore;
	public ArrayList<Post> list;
	
	public CircleInfo() {
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// CircleInfo(Parcel) reads in exactly this order, so a new field must go at the same
		// position in both.
		out.writeString(attentionNum);
		out.writeString(id);
		out.writeString(image);
		out.writeString(isRecommend);
		out.writeString(name);
		out.writeString(orderNum);
		out.writeString(postNum);
		out.writeString(postNumToday);
		out.writeString(postReplyNum);
		
	}
	
	public static final Parcelable.Creator<CircleInfo> CREATOR = new Parcelable.Creator<CircleInfo>() {
		
		

		@Override
		public CircleInfo createFromParcel(Parcel source) {
			return new CircleInfo(source);
		}

		@Override
		public CircleInfo[] newArray(int size) {
			return new CircleInfo[size];
		}
	};
	
	
	private CircleInfo(Parcel in){
		
		attentionNum = in.readString();
		id = in.readString();
		image = in.readString();
		isRecommend = in.readString();
		name = in.readString();
		orderNum = in.readString();
		postNum = in.readString();
		postNumToday = in.readString();
		postReplyNum = in.readString();
		
	}

}
