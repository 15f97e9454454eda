// Stand-in for the chat SDK's EMLog (logs through android.util.Log).
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
