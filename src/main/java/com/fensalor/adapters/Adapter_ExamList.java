/*
 * Shows one exam name per ListView row, taking its Exam list from the base adapter's data in
 * getCount and reusing row views through a ViewHolder.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.Exam;

import java.util.ArrayList;

public class Adapter_ExamList<K> extends Adapter_BaseData<K>{
	ArrayList<Exam> dataList;

	public Adapter_ExamList(Context Context) {
		super(Context);
	}

	@Override
	public int getCount() {
		// getItem and getView rely on this field being refreshed here; a null base list throws on
		// size().
		dataList = (ArrayList<Exam>) super.mDataList;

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
			Log.i("ClassMessageAdapter", "ClassMessageAdapter");
			view = mInflater.inflate(R.layout.examitem, null);
			viewHolder = new ViewHolder();

			viewHolder.examname = (TextView) view.findViewById(R.id.examname);

			// The holder is kept as the view's tag so a recycled view skips the findViewById
			// lookups.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Exam info = dataList.get(idx);
		viewHolder.examname.setText(info.getName());
		return view;
	}
	
	class ViewHolder {
		public TextView examname;
	}
}
