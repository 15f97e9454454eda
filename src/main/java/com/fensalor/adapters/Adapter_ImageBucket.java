/*
 * Lists the phone's image albums. Each row reuses a ViewHolder stored in the row's tag and shows
 * the album name and count. The cover comes from the album's first image, with a built-in icon
 * when the album is empty.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.ImageBucketInfo;
import com.fensalor.infos.ImageInfo;
import com.fensalor.utils.ImageloaderManager;

import java.io.File;
import java.util.List;

/**
 * 手机相册列表：封面（相册第一张图）、相册名和张数
 */
public class Adapter_ImageBucket extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ImageBucketInfo> mDataList;
	private ImageloaderManager mImageloaderManager;

	class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView count;
	}

	public Adapter_ImageBucket(Context context, List<ImageBucketInfo> list) {
		mInflater = LayoutInflater.from(context);
		mDataList = list;
		// Each adapter builds its own loader from the context.
		mImageloaderManager = new ImageloaderManager(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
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
		ViewHolder viewHolder;
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.item_image_bucket, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) contentView.findViewById(R.id.image);
			viewHolder.name = (TextView) contentView.findViewById(R.id.name);
			viewHolder.count = (TextView) contentView.findViewById(R.id.count);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		ImageBucketInfo bucket = mDataList.get(position);
		viewHolder.name.setText(bucket.bucketName);
		// The count is concatenated into a String because setText(int) would treat the number as a
		// string resource id.
		viewHolder.count.setText("" + bucket.count);
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageInfo cover = bucket.imageList.get(0);
			// Prefers the thumbnail, but only when its path is set and the file still exists;
			// otherwise the full image path is loaded.
			String path = cover.thumbnailPath != null && new File(cover.thumbnailPath).exists()
					? cover.thumbnailPath : cover.imagePath;
			mImageloaderManager.displayImage(true, path, viewHolder.image);
		} else {
			// Recycled rows must be reset here, or an empty album would keep the previous row's
			// cover.
			viewHolder.image.setImageResource(R.drawable.defaulticon);
		}
		return contentView;
	}
}
