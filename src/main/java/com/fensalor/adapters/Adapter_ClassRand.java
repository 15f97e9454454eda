/*
 * Feeds a ListView with subject rows, each showing the subject name and an icon. getCount copies
 * the base adapter's data list into dataList, and getItem and getView index that copy, so they
 * only see new data after getCount has run.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.Subject;

import java.util.ArrayList;

public class Adapter_ClassRand<K> extends Adapter_BaseData<K>{
	ArrayList<Subject> dataList;

	public Adapter_ClassRand(Context Context) {
		super(Context);
	}

	@Override
	public int getCount() {
		// The cast checks only that the list is an ArrayList; a wrong element type shows up later
		// as a ClassCastException when getView reads a row.
		dataList = (ArrayList<Subject>) super.mDataList;
		Log.i("ClassRandAdapter", "mDataList == "+super.mDataList);
		Log.i("ClassRandAdapter", "dataList == "+dataList);
        return dataList.size()==0?0:dataList.size();
	}

	@Override
	public Object getItem(int i) {
		return dataList.get(i);
	}

	@Override
	public View getView(int idx, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.classrankitem, null);
			viewHolder = new ViewHolder();
			viewHolder.coursename = (TextView) view.findViewById(R.id.coursename);
			viewHolder.courseicon = (ImageView) view.findViewById(R.id.courseicon);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		Subject subInfo = dataList.get(idx);
		 
		 viewHolder.coursename.setText(subInfo.getName());
		 // Only the subject named exactly 总分 gets the bundled count_icon; every other subject has
		 // its icon loaded through the shared image loader.
		 if("总分".equals(subInfo.getName())){
			 viewHolder.courseicon.setImageResource(R.drawable.count_icon);
		 }else{
			 mImageloaderManager.displayImage(subInfo.getIcon(),viewHolder.courseicon);
		 }
		return view;
	}
	
	class ViewHolder {
		public ImageView courseicon;
		public TextView coursename;
	}
}
