/*
 * Shows a list of plain strings, one per row in the item layout. getCount copies the base
 * adapter's data into the public mDatalist, which getItem and getView then index.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalor.R;

import java.util.ArrayList;

public class Adapter_Item<K> extends Adapter_BaseData<K>{
	/**
	 * Public, so callers can read the strings the adapter last took from the base list.
	 */
	public ArrayList<String> mDatalist;

	public Adapter_Item(Context Context) {
		super(Context);
	}

	@Override
	public int getCount() {
		mDatalist = (ArrayList<String>) super.mDataList;

        return mDatalist.size()==0?0:mDatalist.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the string itself, unlike the adapters here that return the position.
		return mDatalist.get(i);
	}

	@Override
	public View getView(int idx, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			Log.i("ClassMessageAdapter", "ClassMessageAdapter");
			view = mInflater.inflate(R.layout.item, null);
			viewHolder = new ViewHolder();
			viewHolder.itemname = (TextView) view.findViewById(R.id.itemname);
			viewHolder.itemlayout = (RelativeLayout) view
					.findViewById(R.id.itemlayout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.itemname.setText(mDatalist.get(idx));
		return view;
	}
	
	class ViewHolder {
		public RelativeLayout itemlayout;
		public TextView itemname;
	}
}
