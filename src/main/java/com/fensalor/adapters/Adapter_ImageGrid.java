/*
 * Multi-select grid for one album. Selection state lives on each ImageInfo.isSelected, so it
 * survives row recycling, while map and mSelectTotal track this adapter's picks. Each tap toggles
 * one image, updates the check mark and reports the new count through TextCallback. The caller
 * reads map for the chosen paths.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fensalor.R;
import com.fensalor.infos.ImageInfo;
import com.fensalor.utils.Bimp;
import com.fensalor.utils.ImageloaderManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个相册里的图片，点图片选中/取消。已选加上 Bimp.drr 里的不能超过 Bimp.loadmax，
 * 超过时给 handler 发 what 0。
 */
public class Adapter_ImageGrid extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ImageInfo> mDataList;
	private Handler mHandler;
	private ImageloaderManager mImageloaderManager;
	private TextCallback mTextCallback;
	/**
	 * Counts picks made in this adapter only; the limit check adds Bimp.drr.size() for pictures
	 * picked earlier.
	 */
	private int mSelectTotal = 0;
	/** 已选图片：路径 -> 路径，按选择先后 */
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public interface TextCallback {
		/**
		 * Receives the selection count after each toggle that was not refused.
		 */
		void onListen(int count);
	}

	class ViewHolder {
		public ImageView image;
		public ImageView isselected;
	}

	public Adapter_ImageGrid(Context context, List<ImageInfo> list, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mDataList = list;
		mHandler = handler;
		mImageloaderManager = new ImageloaderManager(context);
	}

	public void setTextCallback(TextCallback listener) {
		mTextCallback = listener;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.item_image_grid, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) contentView.findViewById(R.id.image);
			viewHolder.isselected = (ImageView) contentView.findViewById(R.id.isselected);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		final ImageInfo info = mDataList.get(position);
		String path = info.thumbnailPath != null && new File(info.thumbnailPath).exists()
				? info.thumbnailPath : info.imagePath;
		mImageloaderManager.displayImage(true, path, viewHolder.image);
		showSelected(viewHolder, info.isSelected);
		// The listener is rebuilt on every bind, so it toggles the ImageInfo now shown in this
		// recycled row.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deselecting is always allowed; only a new pick is checked. For example, with
				// loadmax 9 and 6 pictures already in Bimp.drr, the fourth pick here is refused
				// because 3 + 6 >= 9, and the handler gets what 0.
				if (!info.isSelected && mSelectTotal + Bimp.drr.size() >= Bimp.loadmax) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				info.isSelected = !info.isSelected;
				if (info.isSelected) {
					// Keyed by imagePath, not the thumbnail, so the caller receives the full
					// images.
					map.put(info.imagePath, info.imagePath);
					mSelectTotal++;
				} else {
					map.remove(info.imagePath);
					mSelectTotal--;
				}
				showSelected(viewHolder, info.isSelected);
				if (mTextCallback != null) {
					mTextCallback.onListen(mSelectTotal);
				}
			}
		});
		return contentView;
	}

	private void showSelected(ViewHolder viewHolder, boolean selected) {
		if (selected) {
			viewHolder.isselected.setImageResource(R.drawable.check);
			viewHolder.isselected.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isselected.setVisibility(View.GONE);
		}
	}
}
