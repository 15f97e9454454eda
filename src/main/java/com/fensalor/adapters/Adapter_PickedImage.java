/*
 * Shows picked local image paths as a grid. Whatever K is, mDataList must hold a List<String>,
 * since every method reads it through paths(). Each picture is decoded straight from its file at
 * about cell size every time a cell is bound.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensalor.R;

import java.util.List;

/**
 * 已选图片（本地路径）的网格。withAdd 时在末尾多一格“添加图片”，选满 max 张后不再显示。
 */
public class Adapter_PickedImage<K> extends Adapter_BaseData<K> {
	private boolean withAdd;
	private int max;

	public Adapter_PickedImage(Context context, boolean withAdd, int max) {
		super(context);
		this.withAdd = withAdd;
		this.max = max;
	}

	private List<String> paths() {
		return (List<String>) mDataList;
	}

	/**
	 * 是否是“添加图片”那一格
	 */
	public boolean isAddItem(int position) {
		// The add cell sits at index size; once size reaches max, getCount drops it, so that
		// position is never asked for.
		return position == paths().size();
	}

	@Override
	public int getCount() {
		int size = paths().size();
		// With max 9, four paths give five cells and nine paths give nine.
		return withAdd && size < max ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return isAddItem(position) ? null : paths().get(position);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ImageView imageView;
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.item_notice_grida, null, false);
			imageView = (ImageView) contentView.findViewById(R.id.item_grida_image);
			contentView.setTag(imageView);
		} else {
			imageView = (ImageView) contentView.getTag();
		}
		if (isAddItem(position)) {
			imageView.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.dimen100dp);
			imageView.setImageBitmap(decode(paths().get(position), size));
		}
		return contentView;
	}

	/**
	 * 按格子大小缩小解码，避免整图进内存
	 */
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides stay at least size. With size 300 and a
		// 4000x3000 file, samples 2, 4 and 8 pass and 16 fails on 250, so the file is decoded at
		// 500x375.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
