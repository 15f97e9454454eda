/*
 * Shows group members as rows with a round avatar and a name. getCount reads the MemberInfo list
 * from the base adapter, and getView reuses rows through a ViewHolder tag.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.views.schoolview.RoundImageView;

import java.util.List;

public class Adapter_GroupMember<K> extends Adapter_BaseData<K>{
	private List<MemberInfo> mDataList;
	private UserInfo mUserInfo;

	
	public Adapter_GroupMember(Context Context) {
		super(Context);
	}
	
	public void setMuserInfo(UserInfo userInfo){
		mUserInfo = userInfo;
	}
	

	@Override
	public int getCount() {
		mDataList = (List<MemberInfo>) super.mDataList;
	    // The base list must be non-null before the ListView asks for its size, because size() is
	    // called on it directly.
	    return mDataList.size();
	}

	@Override
	public Object getItem(int i) {		
		// Returns the position rather than the MemberInfo.
		return i;
	}
	

	@Override
	public View getView(int idx, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		if(view==null){
			view = mInflater.inflate(R.layout.item_groupmember, null);
			viewHolder = new ViewHolder();
			viewHolder.memberimg = (RoundImageView) view.findViewById(R.id.membericon);
			viewHolder.membername = (TextView) view.findViewById(R.id.membername);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		MemberInfo info = mDataList.get(idx);
		// A null entry falls back to the bundled icon_circletitle image and an empty name, so such
		// an entry still renders a row.
		if(info!=null){
			mImageloaderManager.displayImage(info.getUserIcon(),viewHolder.memberimg);
		}else{
			viewHolder.memberimg.setImageResource(R.drawable.icon_circletitle);
		}
		Log.i("getView", "viewHolder.membername == "+(info!=null?info.getUserName():null));
		viewHolder.membername.setText(info!=null?info.getUserName():"");
		return view;
	}	
	
	
	class ViewHolder{
		public RoundImageView memberimg;
		public TextView membername;
	}
}
