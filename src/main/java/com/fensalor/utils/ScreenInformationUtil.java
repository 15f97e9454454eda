/*
 * Reads the screen width and height in pixels from the context's current display metrics.
 */
package com.fensalor.utils;

import android.content.Context;

/**
 * 屏幕宽高（px）
 */
public class ScreenInformationUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
