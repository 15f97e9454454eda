/*
 * Lists class members in one of two modes. In normal mode, tapping a row opens ChatActivity for
 * that member. In mass-send mode, tapping toggles a check mark and reports the running total
 * through CallBackListener. The check state lives on each MemberInfo via setCheckedflag, so it
 * survives row recycling. mSelectType drives select-all (1) and select-none (-1):
 * notifyDataSetChanged applies it to every member and resets mMassSendCount, getView applies it
 * again per row, and a manual tap sets it back to 0.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.UserInfo;

import java.util.List;

public class Adapter_ClassMember<K> extends Adapter_BaseData<K> {
	/**
	 * Shadows the base field of the same name. getCount copies super.mDataList into it, so getView
	 * and getAdapterDatas only see the list after a count.
	 */
	private List<MemberInfo> mDataList;
	private boolean mMassSendFlag;
	private UserInfo mUserInfo;
	/**
	 * Number of ticked members in mass-send mode. It is clamped at 0 on untick and set to the list
	 * size or 0 by notifyDataSetChanged.
	 */
	private int mMassSendCount=0;
	private CallBackListener mBackListener;
	public int mSelectType=0;//0代表默认，1代表全选，-1代表全不选
	class ViewHolder {
		public ImageView checkbtn, membericon;
		public TextView membername, membertext;
	}

	public Adapter_ClassMember(UserInfo userinfo, Context context, CallBackListener backListener) {
		super(context);
		mBackListener=backListener;
		mUserInfo=userinfo;
	}

	@Override
	public int getCount() {
		mDataList = (List<MemberInfo>) super.mDataList;
		return mDataList == null || mDataList.size() == 0 ? 0 : mDataList.size();
	}
	
	public void setMassSendMessageFlag(boolean messSendflag){
		this.mMassSendFlag=messSendflag;
	}
	public void setSelectType(int selectType){
		this.mSelectType=selectType;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MemberInfo; callers reach the members through
		// getAdapterDatas.
		return position;
	}
	public List<MemberInfo> getAdapterDatas(){
		return mDataList;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.classmemberitem, null);
			viewHolder = new ViewHolder();

			viewHolder.membericon = (ImageView) contentView.findViewById(R.id.membericon);
			viewHolder.membername = (TextView) contentView.findViewById(R.id.membername);
			viewHolder.membertext = (TextView) contentView.findViewById(R.id.membertext);
			viewHolder.checkbtn = (ImageView) contentView.findViewById(R.id.checkbtn);
			contentView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) contentView.getTag();

		MemberInfo info =mDataList.get(position);
		if(mMassSendFlag){
			viewHolder.checkbtn.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checkbtn.setVisibility(View.INVISIBLE);
			// Leaving mass-send mode clears each member's tick only as its row is drawn, so
			// members whose rows are not drawn keep their flag.
			info.setCheckedflag(false);
		}
		// With -1 every drawn member is unticked, and with 1 every drawn member is ticked. 0
		// leaves the stored flag as it is.
		switch (mSelectType) {
		case -1:
			viewHolder.checkbtn.setImageResource(R.drawable.checked);
			info.setCheckedflag(false);
			break;
		case 1:
			info.setCheckedflag(true);
			break;
		default:
			break;
		}
		if(info.isCheckedflag())
			viewHolder.checkbtn.setImageResource(R.drawable.check);
		else
			viewHolder.checkbtn.setImageResource(R.drawable.checked);
		viewHolder.membername.setText(info.getLastName());
		mImageloaderManager.displayImage(info.getHeadPhotoUrl(),viewHolder.membericon);
		bindViewClick(contentView, info);
		return contentView;
	}
	/**
	 * 绑定列表每个条目的点击事件
	 * @param contentView
	 * @param info
	 */
	private void bindViewClick(View contentView,final MemberInfo info) {
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView checkbtn=(ImageView) v.findViewById(R.id.checkbtn);
				// A manual tap ends select-all or select-none, so getView stops overriding each
				// member's own flag.
				mSelectType=0;
				if(mMassSendFlag){
					if(info.isCheckedflag()){
						checkbtn.setImageResource(R.drawable.checked);
						info.setCheckedflag(false);
						// The count never drops below 0; for example, unticking while the count is
						// 0 leaves it at 0.
						mMassSendCount=mMassSendCount>0?mMassSendCount-1:0;
					}else{
						checkbtn.setImageResource(R.drawable.check);
						info.setCheckedflag(true);
						mMassSendCount=mMassSendCount+1;
					}
					mBackListener.changeMassSendCount(mMassSendCount);
				}else{
					Intent intent = new Intent(mContext,ChatActivity.class);
					intent.putExtra("toicon", info.getHeadPhotoUrl());
					intent.putExtra("userinfo", mUserInfo);
					intent.putExtra("memberinfo", info);
					intent.putExtra("userId", info.getCircleToken());
					intent.putExtra("nick", info.getLastName());
					mContext.startActivity(intent);
				}
			}
		});
		
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after the base call and sets flags on the members themselves. For example, with 12
		// members and mSelectType 1, every member is ticked and mMassSendCount becomes 12.
		if(mSelectType==1){
			for (MemberInfo memberInfo : mDataList) {
				memberInfo.setCheckedflag(true);
			}
			mMassSendCount=mDataList.size();
		}else if(mSelectType==-1){
			for (MemberInfo memberInfo : mDataList) {
				memberInfo.setCheckedflag(false);
			}
			mMassSendCount=0;
		}
	}
	public interface CallBackListener{
		void changeMassSendCount(int mass);
	}
}
