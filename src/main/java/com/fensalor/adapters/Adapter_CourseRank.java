/*
 * Lists per-student course scores, each row showing a rank number, the student name and the score
 * text. getCount refreshes dataList from the base adapter's list, and getView reuses row views
 * through a ViewHolder stored as the view's tag.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.CourseInfo;

import java.util.ArrayList;

public class Adapter_CourseRank<K> extends Adapter_BaseData<K> {
	ArrayList<CourseInfo> dataList;

	public Adapter_CourseRank(Context Context) {
		super(Context);
	}

	@Override
	public int getCount() {
		// getItem and getView index this field, so it must be set here before any row is
		// requested.
		dataList = (ArrayList<CourseInfo>) super.mDataList;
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
			view = mInflater.inflate(R.layout.courseitem, null);
			viewHolder = new ViewHolder();

			viewHolder.studentname = (TextView) view.findViewById(R.id.studentname);
			viewHolder.score = (TextView) view.findViewById(R.id.score);
			viewHolder.sortnomber = (TextView) view.findViewById(R.id.sortnomber);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The rank is the position plus one, so index 0 shows "1"; the list order alone decides
		// the ranking, since nothing is sorted here.
		viewHolder.sortnomber.setText(""+(idx + 1));
		CourseInfo courseInfo = dataList.get(idx);
		viewHolder.studentname.setText(courseInfo.getUserName());
		viewHolder.score.setText(courseInfo.getScoreStr());

		return view;
	}

	class ViewHolder {
		public TextView studentname;
		public TextView score;
		public TextView sortnomber;
	}
}
