/*
 * Pages adverts in a ViewPager, reusing Adapter_ContentView's view handling but taking the page
 * count from the advert list, so views needs at least one view per advert.
 */
package com.fensalor.adapters;

import android.view.View;

import com.fensalor.infos.Adverts;

import java.util.ArrayList;

/**
 * 首页轮播广告的适配器，每一页是一张广告图片
 */
public class Adapter_AdvertPaper extends Adapter_ContentView {
	private ArrayList<Adverts> mAdverts;

	public Adapter_AdvertPaper(ArrayList<View> views, ArrayList<Adverts> adverts) {
		super(views);
		mAdverts = adverts;
	}

	@Override
	public int getCount() {
		// 每条广告一页，第 i 页显示 views 中第 i 张图片
		return mAdverts.size();
	}
}
