package com.fensalor.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fensalor.infos.Adverts;

import java.util.ArrayList;

/**
 * 首页轮播广告的适配器，每一页是一张广告图片
 */
public class Adapter_AdvertPaper extends PagerAdapter {
	private ArrayList<View> mViews;
	private ArrayList<Adverts> mAdverts;

	public Adapter_AdvertPaper(ArrayList<View> views, ArrayList<Adverts> adverts) {
		mViews = views;
		mAdverts = adverts;
	}

	@Override
	public int getCount() {
		// 每条广告一页，第 i 页显示 mViews 中第 i 张图片
		return mAdverts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
