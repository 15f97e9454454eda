/*
 * Holds the items of one row's swipe menu in the order they are added. SwipeMenuListView creates
 * the menu, has the creator fill it, then reads the list to lay out the buttons.
 */
package com.obterio.swipe;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * 一行的侧滑菜单，由 SwipeMenuCreator.create 填入菜单项。
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context) {
		mContext = context;
	}

	Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
