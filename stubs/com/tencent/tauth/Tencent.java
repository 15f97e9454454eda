// Stand-in for the QQ open SDK's Tencent (no QQ client: shares are recorded, not sent).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到QQ：记下应用id和分享内容（最近一次可从 lastShareAppId / lastShareParams 读到），
 * 有回调时以 {"ret":0} 回答 onComplete。
 */
public class Tencent {

	/** 最近一次分享所用的应用id */
	public static String lastShareAppId;
	/** 最近一次分享的内容（req_type、title、summary、targetUrl、imageUrl、appName） */
	public static Bundle lastShareParams;

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShareAppId = mAppId;
		lastShareParams = new Bundle(params);
		if (listener != null) {
			JSONObject response = new JSONObject();
			try {
				response.put("ret", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onComplete(response);
		}
	}
}
