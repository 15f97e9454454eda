/*
 * Reports when scrolling has stopped by polling the scroll offset every newCheck milliseconds
 * after a touch. The runnable compares the offset saved at the last check with the current one. If
 * they are equal it clears isListenering and notifies the listener; otherwise it saves the offset
 * and posts itself again. startScrollerTask checks isListenering, so only one polling chain is
 * pending at a time.
 */
package com.fensalor.views.schoolview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollSelectView extends ScrollView {
	private static final String TAG = "MyScrollView";
	private OnScrollStoppedListener onScrollStoppedListener;
	private int initialPosition;

	/**
	 * Delay between polls, in milliseconds.
	 */
	private int newCheck = 100;
	private boolean isListenering = false;

	private Runnable scrollerTask = new Runnable() {

		public void run() {

			int newPosition = getScrollY();
			// For example, if the offset reads 300 and then 340, it has not stopped and polling
			// goes on; a second reading of 340 ends the chain.
			if (initialPosition - newPosition == 0) {
				// has stopped
				isListenering = false;
				if (onScrollStoppedListener != null) {

					onScrollStoppedListener.onScrollStopped();
				}
			} else {
				initialPosition = getScrollY();
				ScrollSelectView.this.postDelayed(scrollerTask, newCheck);
			}
		}
	};

	public ScrollSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
		onScrollStoppedListener = listener;
	}

	/**
	 * Public, so callers can also start polling after a scroll they trigger themselves.
	 */
	public void startScrollerTask() {
		if (!isListenering) {
			initialPosition = getScrollY();
			ScrollSelectView.this.postDelayed(scrollerTask, newCheck);
			isListenering = true;
		}
	}

	// 	调用方法触发监听滑动停止
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch starts polling unless a poll is already pending.
		startScrollerTask();
		return super.onTouchEvent(ev);
	}

	// 监听滑动停止接口
	public interface OnScrollStoppedListener {
		void onScrollStopped();
	}
}
