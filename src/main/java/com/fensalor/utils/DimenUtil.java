/*
 * Converts between dp and px by the display density, adding 0.5 before the int cast to round: 3dp
 * at density 1.5 is 4.5, which gives 5.
 */
package com.fensalor.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DimenUtil {

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
