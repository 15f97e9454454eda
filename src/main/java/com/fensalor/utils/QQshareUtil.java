/*
 * Shares a titled link to QQ through the Tencent SDK. The constructor creates the SDK instance
 * from the app id string resource, and toShare builds the share Bundle with the url as both target
 * and image.
 */
package com.fensalor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fensalor.R;
import com.tencent.tauth.Tencent;

public class QQshareUtil {
	private Context mContext;
	private Tencent mTencent;
	public QQshareUtil(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		mTencent = Tencent.createInstance(mContext.getResources().getString(
				R.string.share_qq_appid), mContext);
	}

	public void toShare(String message , String url) {

		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "圆学圈");
		params.putString("summary", message);
		params.putString("targetUrl", url);
		params.putString("imageUrl", url);
		params.putString("appName", "圆学圈");
		
		// The cast requires the Context given to the constructor to be an Activity; a null
		// listener means share results are not reported back.
		mTencent.shareToQQ((Activity)mContext, params, null);
	}

}
