/*
 * Lazily created singleton that scans the device's MediaStore images and groups them by bucket id.
 * Each picture gets its thumbnail path from a separate query of the thumbnails table. init must be
 * called with a Context before getImagesBucketList, because both queries go through the stored
 * ContentResolver. Results stay cached in mBuckets until a refresh is requested.
 */
package com.fensalor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fensalor.infos.ImageBucketInfo;
import com.fensalor.infos.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机相册：把 MediaStore 里的图片按所在相册（bucket）分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver mResolver;
	/** 相册 id -> 相册 */
	private LinkedHashMap<String, ImageBucketInfo> mBuckets = new LinkedHashMap<String, ImageBucketInfo>();
	/**
	 * Set after the first scan, so later calls reuse mBuckets unless refresh is true.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first Context's resolver is kept; later init calls do nothing.
		if (mResolver == null) {
			mResolver = context.getContentResolver();
		}
	}

	/**
	 * 得到相册列表；refresh 为 true 或还没读过时重新扫描
	 */
	public List<ImageBucketInfo> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list on each call, so callers can reorder it without touching the cache,
		// although the bucket objects themselves are shared.
		return new ArrayList<ImageBucketInfo>(mBuckets.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so that a refresh does not append to buckets left from the previous scan.
		mBuckets.clear();
		// All thumbnails are loaded into a map up front, so each image row needs only a lookup
		// rather than another query.
		HashMap<String, String> thumbnails = getThumbnails();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				// The LinkedHashMap keeps buckets in the order in which their first image appears
				// in the cursor.
				ImageBucketInfo bucket = mBuckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucketInfo();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<ImageInfo>();
					mBuckets.put(bucketId, bucket);
				}
				ImageInfo image = new ImageInfo();
				image.imageId = id;
				image.imagePath = cur.getString(3);
				// Stays null when the image has no thumbnail row.
				image.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(image);
				// count grows with imageList, so for a bucket built here it equals the list size.
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

	/** 图片 id -> 缩略图路径 */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = mResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// If two thumbnail rows share an image id, the later row's path replaces the
				// earlier one.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		return thumbnails;
	}
}
