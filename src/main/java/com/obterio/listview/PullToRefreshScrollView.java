/*
 * Wraps a plain ScrollView for PullToRefreshBase and tells the base when the content is at its top
 * or bottom edge, where a further drag starts a pull.
 */
package com.obterio.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉/上拉刷新的 ScrollView；布局里写在它下面的子 View 放进里面的 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(View.NO_ID);// 布局里的 id 只留给外壳
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View child = mRefreshableView.getChildAt(0);
		// The bottom is reached once scrollY plus the visible height covers the child's height.
		// With no child there is nothing to scroll, so pull-up is ready at once.
		return child == null || mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= child.getHeight();
	}
}
