/*
 * Two-level list backed by plain string arrays. childs[i] holds the children of group[i], so
 * childs needs at least as many rows as group. Rows use the platform's single-text layouts and are
 * reused through convertView.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * 两级列表：group[i] 的子项是 childs[i]。
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private String[] mGroup;
	private String[][] mChilds;

	public ExpandableAdapter(Context context, String[] group, String[][] childs) {
		mInflater = LayoutInflater.from(context);
		mGroup = group;
		mChilds = childs;
	}

	@Override
	public int getGroupCount() {
		return mGroup.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with an empty row shows no children; a null row throws a NullPointerException.
		return mChilds[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChilds[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The root of this platform layout is a TextView, which is why the row is cast directly.
		if (convertView == null) {
			// Inflated with parent but not attached, so the list supplies the layout params and
			// adds the row itself.
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mGroup[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mChilds[groupPosition][childPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach an OnChildClickListener.
		return true;
	}
}
