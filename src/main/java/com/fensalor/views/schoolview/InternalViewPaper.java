/*
 * Keeps horizontal swipes inside the pager when it sits in a vertically scrolling parent. On each
 * down it asks the parent not to intercept. Once a move goes past the touch slop and farther
 * vertically than horizontally, it lifts that request so the parent can take the vertical drag.
 */
package com.fensalor.views.schoolview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 放在可滚动的父控件（下拉刷新的 ScrollView）里的 ViewPager：按下时先留住拖动，
 * 竖直方向的拖动再交还给父控件。
 */
public class InternalViewPaper extends ViewPager {

	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public InternalViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Math.abs(ev.getY() - mDownY);
			if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
