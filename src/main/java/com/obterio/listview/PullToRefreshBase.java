/*
 * Wraps a refreshable view in a vertical layout with a header and a footer text indicator, whose
 * heights grow as the user drags past the view's top or bottom edge. Touch handling runs in two
 * stages. onInterceptTouchEvent() watches the moves and takes over the gesture once startPull()
 * decides a pull has begun; onTouchEvent() then resizes the indicator to half the drag distance
 * and calls refresh() on a release past mThreshold. refresh() pins the indicator at the threshold
 * height and notifies a listener. The state stays refreshing, and new pulls are refused, until the
 * caller invokes onRefreshComplete(). Subclasses supply the view and the edge tests.
 */
package com.obterio.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalor.R;

/**
 * 下拉/上拉刷新的外壳：竖直的 LinearLayout，中间是可刷新的 View，上下各有一个提示条。
 * 在可刷新的 View 到顶（或到底）时继续拖动，提示条跟着拉开；拉过 mThreshold 松手就进入刷新状态并回调监听，
 * 调用方取完数据后调 onRefreshComplete() 收起提示条。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拖动距离与提示条高度之比 */
	private static final float FRICTION = 2.0f;

	/**
	 * BOTH allows either direction; each single mode blocks only the opposite one.
	 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean canPullDown() {
			return this != PULL_UP_TO_REFRESH;
		}

		boolean canPullUp() {
			return this != PULL_DOWN_TO_REFRESH;
		}
	}

	/** 不分方向的刷新回调 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 分方向的刷新回调 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mTouchSlop;
	private int mThreshold;
	private float mDownX;
	private float mDownY;
	/** 0 未拉动，1 下拉中，-1 上拉中 */
	private int mPullDirection;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp of indicator height, which takes 120dp of finger travel because of FRICTION.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderView = createIndicator(context);
		// createRefreshableView() runs inside this constructor, so a subclass implementation
		// cannot rely on the subclass's own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 gives the view all the space the indicators leave.
		// super.addView skips the override below, which would nest the view inside itself.
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		// The header is attached after the view exists so that a subclass can place it inside that
		// view.
		addHeaderIndicator(mHeaderView);
		mFooterView = createIndicator(context);
		// The footer goes last, below the refreshable view.
		super.addView(mFooterView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createIndicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// Indicators start hidden and with zero height.
		view.setVisibility(View.GONE);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的 View 已到顶，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的 View 已到底，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	/** 下拉提示条默认放在可刷新的 View 上方，子类可放进自己的 View 里 */
	protected void addHeaderIndicator(View header) {
		super.addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** 布局文件里写在本控件下的子 View 放进可刷新的 View */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup's shorter addView overloads route through this three-argument form, so
		// children inflated from XML reach it too.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** 数据取完后调用，收起提示条 */
	public void onRefreshComplete() {
		// Also called when a pull ends short of the threshold; zero height hides both indicators,
		// and label id 0 leaves their text as it is.
		mRefreshing = false;
		mPullDirection = 0;
		showIndicator(mHeaderView, 0, 0);
		showIndicator(mFooterView, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(ev);
			break;
		}
		// Returning true once a pull has started takes the rest of the gesture from the child, so
		// later events go to onTouchEvent().
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPullDirection = 0;
			// Reached only when no child took the down; returning true keeps the following moves
			// coming here, and it does so only if a pull is possible.
			return !mRefreshing && (isReadyForPullDown() || isReadyForPullUp());
		case MotionEvent.ACTION_MOVE:
			// A move can arrive here before any pull has begun; startPull() decides, and returning
			// false lets the move go.
			if (mPullDirection == 0 && !startPull(ev)) {
				return false;
			}
			// Half the finger travel: a 300px drag gives a 150px indicator; at density 2 the
			// threshold is 120px, so this drag shows the release label.
			int distance = (int) (Math.abs(ev.getY() - mDownY) / FRICTION);
			boolean release = distance >= mThreshold;
			if (mPullDirection > 0) {
				showIndicator(mHeaderView, distance, release ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				showIndicator(mFooterView, distance, release ? R.string.pull_to_refresh_from_bottom_release_label
						: R.string.pull_to_refresh_from_bottom_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullDirection == 0) {
				return false;
			}
			// Uses the same halved distance as the move handling, so the last label shown matches
			// the outcome; a cancel past the threshold also refreshes.
			if (Math.abs(ev.getY() - mDownY) / FRICTION >= mThreshold) {
				refresh(mPullDirection > 0);
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	/** 拖动够远、方向允许且 View 已到边时开始拉动 */
	private boolean startPull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// A move must exceed the touch slop and be more vertical than horizontal, and no new pull
		// starts while a refresh runs.
		if (mRefreshing || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) {
			return false;
		}
		// The sign of dy picks the direction: a downward pull needs the top edge and a mode that
		// permits it, an upward pull needs the bottom edge.
		if (dy > 0 && mMode.canPullDown() && isReadyForPullDown()) {
			mPullDirection = 1;
		} else if (dy < 0 && mMode.canPullUp() && isReadyForPullUp()) {
			mPullDirection = -1;
		}
		return mPullDirection != 0;
	}

	private void refresh(boolean pullDown) {
		mRefreshing = true;
		if (pullDown) {
			// While refreshing, the indicator stays at threshold height and shows the refreshing
			// label.
			showIndicator(mHeaderView, mThreshold, R.string.pull_to_refresh_refreshing_label);
		} else {
			showIndicator(mFooterView, mThreshold, R.string.pull_to_refresh_from_bottom_refreshing_label);
		}
		// Only one listener is notified; when both are set, the plain one is used.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (pullDown) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void showIndicator(TextView indicator, int height, int labelId) {
		// Changes the existing layout params in place, and the requestLayout() below applies the
		// new height.
		indicator.getLayoutParams().height = height;
		// A height of 0 also hides the indicator.
		indicator.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		// Label id 0 keeps the current text.
		if (labelId != 0) {
			indicator.setText(labelId);
		}
		indicator.requestLayout();
	}
}
