/*
 * Describes a group with eleven string fields and is also Serializable. It implements Parcelable,
 * so writeToParcel and the private Parcel constructor must handle the fields in exactly the same
 * order. A Parcel is read back positionally, so a mismatch would shift every later value into the
 * wrong field. CREATOR is the public static entry that Android uses to rebuild instances from a
 * Parcel.
 */
package com.fensalor.infos;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 群组：既可放进 Bundle 的 Parcelable，也可 putSerializable
 */
public class GroupInfo implements Parcelable, Serializable {

	private String id;
	private String groupId;
	private String groupNumber;
	private String name;
	private String icon;
	private String address;
	private String groupDesc;
	/**
	 * memberCount and memberLimit are kept as strings, not numbers.
	 */
	private String memberCount;
	private String memberLimit;
	private String userId;
	private String owner;

	public GroupInfo() {
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them, so a new field must be
	 * added at the same position in both methods.
	 */
	private GroupInfo(Parcel in) {
		id = in.readString();
		groupId = in.readString();
		groupNumber = in.readString();
		name = in.readString();
		icon = in.readString();
		address = in.readString();
		groupDesc = in.readString();
		memberCount = in.readString();
		memberLimit = in.readString();
		userId = in.readString();
		owner = in.readString();
	}

	public String getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAddress() {
		return address;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public String getMemberLimit() {
		return memberLimit;
	}

	public String getUserId() {
		return userId;
	}

	public String getOwner() {
		return owner;
	}

	@Override
	public int describeContents() {
		// Returning 0 means the flattened form carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(groupId);
		dest.writeString(groupNumber);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(address);
		dest.writeString(groupDesc);
		dest.writeString(memberCount);
		dest.writeString(memberLimit);
		dest.writeString(userId);
		dest.writeString(owner);
	}

	/**
	 * Android finds this field by its name, CREATOR; newArray only allocates the array and leaves
	 * its entries null.
	 */
	public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
		@Override
		public GroupInfo createFromParcel(Parcel in) {
			return new GroupInfo(in);
		}

		@Override
		public GroupInfo[] newArray(int size) {
			return new GroupInfo[size];
		}
	};
}
