/*
 * Puts a SwipeMenuListView into the pull-to-refresh layout and supplies the list's edge tests. The
 * header indicator lives in a header row so that it scrolls with the list. setExtendScrollView()
 * lets a list nested in a PullToRefreshScrollView keep vertical drags for itself once that outer
 * view has scrolled past a given height.
 */
package com.obterio.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obterio.swipe.SwipeMenuListView;

/**
 * 可下拉/上拉刷新的列表。里面的列表是 SwipeMenuListView（没设菜单时就是普通 ListView）。
 * 下拉提示条作为列表的第一个头部行，所以数据行的位置从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private PullToRefreshScrollView mExtendScrollView;
	private int mTopHeight;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new SwipeMenuListView(context, attrs);
		// android.R.id.list is the id that ListActivity and ListFragment look up.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderIndicator(View header) {
		FrameLayout frame = new FrameLayout(getContext());
		// Wrapped so that the indicator keeps layout params whose height showIndicator() can
		// change, while the list sizes the wrapper.
		frame.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added with no data object and as not selectable, so taps on it do not count as item
		// clicks.
		mRefreshableView.addHeaderView(frame, null, false);
	}

	@Override
	protected boolean isReadyForPullDown() {
		View first = mRefreshableView.getChildAt(0);
		// Ready when the first row, the header, is shown and its top has not scrolled above the
		// padding; an empty list also counts as ready.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = mRefreshableView.getCount();
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// Ready when the last row is visible and its bottom sits within the bottom padding;
		// getCount() includes the header row.
		return mRefreshableView.getLastVisiblePosition() >= count - 1
				&& (last == null || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/**
	 * 列表放在 scrollView 里时调用：外面的 ScrollView 滚过 topHeight（列表上方的内容已移出）之后，
	 * 在列表上的拖动交给列表自己滚动；之前仍由外面的 ScrollView 滚动。
	 */
	public void setExtendScrollView(PullToRefreshScrollView scrollView, int topHeight) {
		mExtendScrollView = scrollView;
		mTopHeight = topHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mExtendScrollView != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Once the outer ScrollView has scrolled past the top content, the ancestors are
				// asked not to intercept, so this list keeps the drag.
				if (mExtendScrollView.getRefreshableView().getScrollY() >= mTopHeight) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The request is lifted at the end of each gesture so the next gesture starts
				// undecided.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
