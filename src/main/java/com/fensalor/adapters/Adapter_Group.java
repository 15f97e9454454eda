/*
 * Renders group rows for a ListView. getCount pulls the base adapter's list into mDataList and may
 * cap the count, and getView fills each recycled row with the group's icon, name, description and
 * member count. The current user decides whether the owner badge shows; it is fetched from the
 * application at construction and again in getView while it is still null. getAdapterDatas returns
 * the same list that getCount last read.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.FensaLorApplication;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.infos.circle.CircleInfo;

import java.util.List;

public class Adapter_Group<K> extends Adapter_BaseData<K>{
	private callBackInterFace mBackInterFace;
	private boolean isCircle=false;
	/**
	 * Zero means no cap; any positive value limits how many rows the list reports.
	 */
	private int maxItems=0;
	boolean isMyGroup = true;
	private List<GroupInfo> mDataList;

	UserInfo mUserInfo;
	public Adapter_Group(Context Context,boolean isMygroup) {
		super(Context);
		isMyGroup = isMygroup;
		mUserInfo = FensaLorApplication.getInstance().getUserInfo();
	}
	
	public void setBackInterFace( callBackInterFace backinterface ){
		mBackInterFace = backinterface;
	}
	
	public  void  setMaxItems(int maxNumber ){
		maxItems = maxNumber;
	}

	@Override
	public int getCount() {
		mDataList = (List<GroupInfo>) super.mDataList;
		   if (mDataList==null||mDataList.size()==0){
	        	return 0;
	        }else if (mDataList.size()>maxItems&&maxItems!=0){
	          // Example: 5 groups report 3 rows when maxItems is 3, and 5 rows when maxItems is 10
	          // or 0.
	          return maxItems;
	        } else{
	          return mDataList.size();
	        }
	}

	@Override
	public Object getItem(int i) {		
		// Returns the position itself, not the GroupInfo.
		return i;
	}
	
	public List<GroupInfo> getAdapterDatas(){
		return mDataList;
	}

	@Override
	public View getView(final int idx, View view, ViewGroup viewgroup) {
		Log.i("Adapter_Group", "position == "+idx);
		ViewHolder viewHolder = null;
		if(view==null){
			view = mInflater.inflate(R.layout.item_group, null);
			viewHolder = new ViewHolder();
			viewHolder.mygroupimage = (ImageView) view.findViewById(R.id.mygroupimage);
			viewHolder.groupmastericon = (ImageView) view.findViewById(R.id.groupmastericon);
			viewHolder.mygroupname = (TextView) view.findViewById(R.id.mygroupname);
			viewHolder.mygroupnumber = (TextView) view.findViewById(R.id.mygroupnumber);
			viewHolder.mygroypdes = (TextView) view.findViewById(R.id.mygroypdes);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		GroupInfo info = mDataList.get(idx);
		if(!"".equals(info.getIcon())){
			mImageloaderManager.displayImage(info.getIcon(),viewHolder.mygroupimage);
		}
		// The user may not be available yet at construction, so it is fetched again until one is
		// found.
		if(mUserInfo==null){
			mUserInfo = FensaLorApplication.getInstance().getUserInfo();
		}
		Log.i("Adapter_group", "mUserInfo == "+mUserInfo);
		// The badge shows only when both ids exist and the group's userId equals the current
		// user's; setting GONE otherwise clears a badge left on a recycled view.
		if(info.getUserId()!=null&&mUserInfo!=null&&info.getUserId().equals(mUserInfo.getUserId()) ){
			viewHolder.groupmastericon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.groupmastericon.setVisibility(View.GONE);
		}
		viewHolder.mygroupname.setText(info.getName());
		viewHolder.mygroypdes.setText(info.getGroupDesc());
		// Shown as count/limit, for example 12/50.
		viewHolder.mygroupnumber.setText(info.getMemberCount()+"/"+info.getMemberLimit());
		bindViewClick(view,info);
		return view;
	}	
	
	private void bindViewClick(View view ,final GroupInfo info ){
	}
	
	class ViewHolder{
		public ImageView mygroupimage;
		public ImageView groupmastericon;
		public TextView mygroupname;
		public TextView mygroupnumber;
		public TextView mygroypdes;
	}
	
	public interface callBackInterFace{
		public void callBack(CircleInfo info);
	}

}
