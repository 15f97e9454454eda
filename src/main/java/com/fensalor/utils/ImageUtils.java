/*
 * Builds BitmapFactory decode options whose inSampleSize shrinks a source until it fits a target
 * size. The Bitmap overload reads the size from the bitmap, and a null bitmap gives a sample of 1.
 */
package com.fensalor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩放工具
 */
public class ImageUtils {

	/**
	 * 按目标高宽算出解码参数：inSampleSize 取能让原图放进 height x width 的最小整数倍，
	 * 目标尺寸未知（视图还没量好，<= 0）时按原图大小解码。
	 */
	public static BitmapFactory.Options adjustImage(Bitmap src, int height, int width) {
		return src == null ? adjustImage(0, 0, height, width) : adjustImage(src.getHeight(), src.getWidth(), height, width);
	}

	/**
	 * 同上，只用原图的高宽（如 inJustDecodeBounds 读到的 outHeight / outWidth），不必先解码整张图。
	 */
	public static BitmapFactory.Options adjustImage(int srcHeight, int srcWidth, int height, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int sample = 1;
		if (height > 0 && width > 0) {
			// Each side's ratio is rounded up and the larger one wins: a 1000x800 source for
			// 300x300 gives 4 and 3, so the sample is 4.
			int heightRatio = (int) Math.ceil(srcHeight / (float) height);
			int widthRatio = (int) Math.ceil(srcWidth / (float) width);
			sample = Math.max(1, Math.max(heightRatio, widthRatio));
		}
		options.inSampleSize = sample;
		return options;
	}
}
