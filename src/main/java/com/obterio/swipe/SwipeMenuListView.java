/*
 * Adds a left-swipe menu to the rows of a ListView. setAdapter wraps the caller's adapter so that
 * each row view sits inside a SwipeMenuLayout, whose content slides left over a menu lying beneath
 * it. Both the intercept handler and the touch handler feed events to trackSwipe. A down picks the
 * row and closes any other open row. A mostly horizontal move past the touch slop builds that
 * row's menu on first use and drags the content. Lifting the finger snaps the row open or shut.
 * Only one row at a time is tracked as open.
 */
package com.obterio.swipe;

import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑的 ListView：向左滑动一行露出由 SwipeMenuCreator 建立的菜单，点击菜单项回调
 * OnMenuItemClickListener，position 是适配器里的数据位置（不含头部行）。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * index is the item's place in the order the creator added the items.
		 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Content translation at touch down. Because of this, a drag on a row that is already open
	 * continues from minus mMenuWidth rather than from zero.
	 */
	private int mStartOffset;
	/**
	 * Set from the move that starts a swipe until the next up or cancel. While it is set, the
	 * list's own touch handling gets no events.
	 */
	private boolean mSwiping;
	private SwipeMenuLayout mTouchLayout;// 按下的行
	private SwipeMenuLayout mOpenLayout;// 菜单展开的行

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The platform touch slop in pixels. Horizontal travel must exceed it before a swipe can
		// start.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 菜单在第一次侧滑某一行时才建立，所以可以在 setAdapter 之后再设置 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter stays null so that the list can be cleared. Any other adapter is served
		// through MenuAdapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the rest of the gesture away from the pressed row's children
		// once a swipe has begun.
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Read before trackSwipe, which may set mSwiping on this very event. A change from false
		// to true marks the first swipe event, and that event is the one that cancels the list's
		// press.
		boolean wasSwiping = mSwiping;
		if (trackSwipe(ev)) {
			if (!wasSwiping) {
				// 侧滑开始：取消列表自己的点击/长按
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 返回 true 表示这个事件属于侧滑 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// pointToPosition returns an adapter position, or -1 when the touch misses every row.
			// Subtracting the first visible position turns it into a child index. getChildAt
			// returns null for an index out of range, so a miss leaves mTouchLayout null. Header
			// and footer views are not SwipeMenuLayout, so they never swipe.
			View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchLayout = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
			// A touch anywhere except the open row closes that row at once. A touch on the open
			// row keeps it open, so it can be dragged shut.
			if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
				mOpenLayout.setOffset(0);
				mOpenLayout = null;
			}
			// For example, an open row with a 300 px menu starts at -300.
			mStartOffset = mTouchLayout == null ? 0 : (int) mTouchLayout.mContent.getTranslationX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A swipe starts at most once per gesture, on the first move whose horizontal travel
			// is larger than both the slop and the vertical travel. A mostly vertical drag is left
			// to the list for scrolling.
			if (!mSwiping && mTouchLayout != null && mMenuCreator != null && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// A creator that adds no items gives a width of 0, so no swipe starts on that row.
				mSwiping = mTouchLayout.ensureMenu() > 0;
				if (mSwiping) {
					// Stops ancestor views from intercepting the rest of this gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mSwiping) {
				// The offset is clamped to the range from minus mMenuWidth to 0. With a 300 px
				// menu, a start of 0 and dx of -450 gives -300. A start of -300 and dx of +100
				// gives -200. A rightward drag from closed stays at 0.
				mTouchLayout.setOffset((int) Math.max(-mTouchLayout.mMenuWidth, Math.min(0, mStartOffset + dx)));
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			// 滑过菜单宽度的一半就展开，否则收回
			if (-mTouchLayout.mContent.getTranslationX() > mTouchLayout.mMenuWidth / 2) {
				mTouchLayout.setOffset(-mTouchLayout.mMenuWidth);
				mOpenLayout = mTouchLayout;
			} else {
				mTouchLayout.setOffset(0);
			}
			return true;
		}
		// Other actions, such as an extra pointer going down, leave the state unchanged and only
		// report whether a swipe is under way.
		return mSwiping;
	}

	/** 一行：菜单在下层靠右，内容在上层，内容左移露出菜单 */
	private class SwipeMenuLayout extends FrameLayout {
		View mContent;
		LinearLayout mMenuView;
		SwipeMenu mMenu;
		/**
		 * Sum of the item widths, filled in by ensureMenu. It is zero until then.
		 */
		int mMenuWidth;
		/**
		 * Adapter position of the row, set again by MenuAdapter.getView on each bind. A recycled
		 * layout therefore reports its current data position to the click listener.
		 */
		int mPosition;

		SwipeMenuLayout(View content) {
			super(SwipeMenuListView.this.getContext());
			mContent = content;
			addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		/** 建立菜单（只建一次），返回菜单宽度 */
		int ensureMenu() {
			// The menu is built only once per layout, and recycled layouts keep it. A creator set
			// later does not reach rows that already have a menu.
			if (mMenu != null) {
				return mMenuWidth;
			}
			mMenu = new SwipeMenu(getContext());
			// The creator runs on the first swipe of this row, not when the row is bound.
			// trackSwipe checks that a creator is set before calling this.
			mMenuCreator.create(mMenu);
			mMenuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = mMenu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				mMenuView.addView(createItemView(item, i), new LinearLayout.LayoutParams(item.getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));
				mMenuWidth += item.getWidth();
			}
			// Hidden until setOffset moves the content. It is added at index 0 so it lies under
			// the content, and aligned right so the strip that is revealed is exactly the menu.
			mMenuView.setVisibility(View.GONE);
			addView(mMenuView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			return mMenuWidth;
		}

		/**
		 * index is passed back to the listener together with the row's data position and its menu.
		 */
		private View createItemView(SwipeMenuItem item, final int index) {
			TextView view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			view.setBackgroundDrawable(item.getBackground());
			view.setText(item.getTitle());
			view.setTextColor(item.getTitleColor());
			if (item.getTitleSize() > 0) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOffset(0);
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
					}
				}
			});
			return view;
		}

		/** 菜单收起时隐藏，免得点中内容下面的菜单项 */
		void setOffset(int offset) {
			// Only the content moves, and the menu stays in place beneath it. Before ensureMenu
			// runs there is no menu view, so only the content shifts.
			mContent.setTranslationX(offset);
			if (mMenuView != null) {
				mMenuView.setVisibility(offset == 0 ? View.GONE : View.VISIBLE);
			}
		}
	}

	/** 把原适配器的每一行包进 SwipeMenuLayout */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A convertView from the list is a layout this adapter made earlier. Its inner content
			// is offered to the wrapped adapter for reuse.
			SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
			View content = mAdapter.getView(position, layout == null ? null : layout.mContent, parent);
			// If the wrapped adapter returned a different view, a new layout is made. The content
			// is first detached from any old parent, since a view can have only one parent.
			if (layout == null || layout.mContent != content) {
				if (content.getParent() != null) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				layout = new SwipeMenuLayout(content);
			}
			layout.mPosition = position;
			// Each bind shows the row closed, because a recycled layout may have been left open at
			// another position.
			layout.setOffset(0);
			return layout;
		}

		/**
		 * Lets callers reach the original adapter. The remaining methods forward unchanged, so
		 * counts, view types, ids and observers are the wrapped adapter's own.
		 */
		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
