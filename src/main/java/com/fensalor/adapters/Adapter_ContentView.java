/*
 * ViewPager adapter over a fixed list of prebuilt views. Each page adds its view to the container,
 * and removing the page detaches that same instance, so the view itself serves as the page key.
 */
package com.fensalor.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 家校通功能按钮分页的适配器，每一页是一个已填好的视图
 */
public class Adapter_ContentView extends PagerAdapter {
	private List<View> mListViews;

	public Adapter_ContentView(List<View> listViews) {
		mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
