/*
 * Generic row holder for list adapters. get either inflates a new row and ties the holder to it
 * through the row's tag, or returns the holder already stored on a recycled convertView. The
 * chained setters then look up each child view once per id and cache it in mViews.
 */
package com.fensalor.adapters.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.activitys.FensaLorApplication;

/**
 * CommonAdapter 的行：第一次填充布局并挂在 convertView 的 tag 上，之后复用；按 id 缓存子 View。
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A convertView not created here does not carry this holder as its tag, and the cast
		// fails.
		return (ViewHolder) convertView.getTag();
	}

	/** 行固定为 width x height 像素 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position,
			int width, int height) {
		ViewHolder holder = get(context, convertView, parent, layoutId, position);
		// Applied on every call, reused rows included, as AbsListView params because the rows go
		// into a ListView or GridView.
		holder.mConvertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id missing from the layout caches null and is looked up again next time.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** url 为服务器上的相对路径，由 ImageloaderManager 补全地址 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		FensaLorApplication.getImageloaderManager().displayImage(url, view);
		return this;
	}

	public ViewHolder setBtnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
