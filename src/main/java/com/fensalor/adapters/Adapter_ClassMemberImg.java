/*
 * Shows up to five member avatars. It uses getUserIcon when flagged as a group and getHeadPhotoUrl
 * otherwise. Every getView call inflates a new row without reusing contentView. Any exception
 * while binding is caught and printed, and that row is returned without an image.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensalor.R;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.UserInfo;

import java.util.List;

public class Adapter_ClassMemberImg<K> extends Adapter_BaseData<K> {

	private boolean isGroup = false;
	private List<MemberInfo> mDataList;

	class ViewHolder {
		public ImageView memberimg;
	}

	public Adapter_ClassMemberImg(Context context) {
		super(context);
	}

	public void setAdatperFlag(boolean isgroup) {
		isGroup = isgroup;
	}

	private UserInfo mUserInfo;
	public void setMuserInfo(UserInfo muserInfo) {
		this.mUserInfo = muserInfo;
	}

	@Override
	public int getCount() {
		mDataList = (List<MemberInfo>) super.mDataList;
		// Caps the count at five: null or empty gives 0, 8 members give 5, and 3 members give 3.
		return mDataList == null || mDataList.size() == 0 ? 0 : mDataList
				.size() > 5 ? 5 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		contentView = mInflater.inflate(R.layout.classmemberimgitem, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.memberimg = (ImageView) contentView
				.findViewById(R.id.memberimg);

		contentView.setTag(viewHolder);

		try {
			final MemberInfo info = mDataList.get(position);
			// A null entry falls through to defaulticon. isGroup only picks which URL getter is
			// used for a non-null member.
			if (info != null && !isGroup)
				mImageloaderManager.displayImage(info.getHeadPhotoUrl(),
						viewHolder.memberimg);
			else if (info != null && isGroup)
				mImageloaderManager.displayImage(info.getUserIcon(),
						viewHolder.memberimg);
			else {

				viewHolder.memberimg.setImageResource(R.drawable.defaulticon);
			}
		

		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentView;
	}
}
