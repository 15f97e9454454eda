/*
 * Meant for a list of CircleInfo circles. getCount reads the base adapter's data as an ArrayList
 * and reports its size. getView inflates the item_morecircle layout once for each new row and
 * caches its six child views in a ViewHolder tag.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.circle.CircleInfo;

import java.util.ArrayList;

public class Adapter_MoreCircle<K> extends Adapter_BaseData<K> {

	private ArrayList<CircleInfo> mList;

	public Adapter_MoreCircle(Context Context) {
		super(Context);
	}

	@Override
	public int getCount() {
		// A null base list throws on size(), so data must be set before the list is shown.
		mList = (ArrayList<CircleInfo>) super.mDataList;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// With a null root the false attach flag has no effect, and the row is not added to
			// any parent here.
			convertView = mInflater.inflate(R.layout.item_morecircle, null,
					false);
			ViewHolder holder = new ViewHolder();

			holder.myCirclePic = (ImageView) convertView
					.findViewById(R.id.mycirclepic);
			holder.attentionbtn = (ImageView) convertView
					.findViewById(R.id.attentionbtn);
			holder.myCircleName = (TextView) convertView
					.findViewById(R.id.circlename);
			holder.attentionnum = (TextView) convertView
					.findViewById(R.id.attentionnum);
			holder.postnum = (TextView) convertView.findViewById(R.id.postnum);

			holder.postreplynum = (TextView) convertView
					.findViewById(R.id.postreplynum);

			convertView.setTag(holder);

		} else {

			ViewHolder holder= (ViewHolder) convertView.getTag();
			
		}
		
		
		return null;
	}

	class ViewHolder {
		public ImageView myCirclePic;
		public TextView myCircleName;
		public TextView attentionnum;
		public TextView postnum;
		public TextView postreplynum;
		public ImageView attentionbtn;
	}

}
