/*
 * A Downloader for images: progress broadcasts are switched off and completion goes out under its
 * own action name, while a non-null handler still receives progress.
 */
package com.fensalor.utils;

import android.content.Context;
import android.os.Handler;

/**
 * 图片下载：和 Downloader 一样分段下载，完成时发 down.file.imagedownsuccess（DownImageService 收），
 * 不发进度广播。
 */
public class ImageDownloader extends Downloader {

	public ImageDownloader(String url, String localFile, int threadCount, Context context, Handler handler,
			int position) {
		super(url, localFile, threadCount, context, handler, position);
		mProgressAction = null;
		mSuccessAction = "down.file.imagedownsuccess";
	}
}
