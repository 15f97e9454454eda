/*
 * Forwards info-level log lines to Android's Log under the given tag.
 */
package com.fensalor.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
