/*
 * Holds the settings for one menu button. The menu creator fills it through the public setters,
 * and SwipeMenuListView reads the package-private getters when it turns the item into a TextView.
 */
package com.obterio.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度（像素）、图标和标题。
 */
public class SwipeMenuItem {

	private Context mContext;
	private String mTitle;
	private Drawable mIcon;
	private Drawable mBackground;
	private int mTitleColor;
	/**
	 * Zero, the default, keeps the TextView's own text size, because the size is only applied when
	 * it is above zero.
	 */
	private int mTitleSize;
	/**
	 * Width in pixels. It becomes the button's layout width and is added into the row's menu
	 * width, so zero leaves the button unseen.
	 */
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	String getTitle() {
		return mTitle;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	Drawable getIcon() {
		return mIcon;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	Drawable getBackground() {
		return mBackground;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	int getTitleColor() {
		return mTitleColor;
	}

	/** 标题字号，单位 sp */
	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	int getWidth() {
		return mWidth;
	}
}
