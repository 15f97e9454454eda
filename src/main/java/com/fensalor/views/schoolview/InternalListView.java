/*
 * Tracks whether a list has been scrolled to its top or bottom, and stops an enclosing
 * ContentScrollView from taking over touches while a gesture is on the list. The scroll listener
 * updates the public isTop flag only once scrolling comes to rest. The touch-intercept override
 * blocks the parent for the whole gesture, from finger down until finger up or cancel.
 * setExtendScrollView must be called before the first touch, because onInterceptTouchEvent reads
 * the stored parent.
 */
package com.fensalor.views.schoolview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 扩展ListView，监听ListView滑动到最底部和最顶部
 * 
 */
public class InternalListView extends ListView {

    private ContentScrollView mParentScrollView;
    private int mTopHeight = 0;
    /**
     * Starts true and is only rewritten when scrolling reaches the idle state.
     */
    public boolean isTop = true;
    public boolean toTop = true;

    public InternalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView parent, int scrollState) {
                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // When the last item is visible, the list counts as not at the top.
                    if (getLastVisiblePosition() == (getCount() - 1)) {
                    	Log.i("OnScrollListener", "\ufffd\ufffd\ufffd\u02f5\u05f2\ufffd");
                        isTop = false;
                    }
                    // This check runs after the bottom check, so it wins when all items fit on
                    // screen. For example, with 3 items all visible, isTop is first set false and
                    // then set true.
                    if (getFirstVisiblePosition() == 0) {
                    	Log.i("OnScrollListener", "\ufffd\ufffd\ufffd\u02f6\ufffd\ufffd\ufffd");
                        isTop = true;
                    }
                    break;

                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i("OnScrollListener", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            }
        });
    }

    /**
     * Stores the parent that setParentScrollAble talks to; topheight is kept in mTopHeight.
     */
    public void setExtendScrollView(ContentScrollView parent, int topheight) {
        mParentScrollView = parent;
        mTopHeight = topheight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Calling super afterwards keeps the list's own intercept behaviour; only the parent's
        // ability to intercept is switched.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setParentScrollAble(false);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setParentScrollAble(true);
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setParentScrollAble(boolean flag) {
    	// Passing !flag means that disabling parent scroll asks the parent (and, through it, its
    	// ancestors) not to intercept.
    	mParentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }
}
