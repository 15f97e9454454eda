// Stand-in for the WeChat open SDK's WXAPIFactory (no WeChat client: requests are recorded, not sent).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 创建 IWXAPI。发送的请求不出本机：最近一次可从 lastAppId / lastReq 读到。
 * 应用id未注册（registerApp）时 sendReq 失败。
 */
public class WXAPIFactory {

	/** 最近一次发送请求所用的应用id */
	public static String lastAppId;
	/** 最近一次发送的请求 */
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean mRegistered;

			@Override
			public boolean registerApp(String id) {
				mRegistered = appId.equals(id);
				return mRegistered;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!mRegistered) {
					return false;
				}
				lastAppId = appId;
				lastReq = req;
				return true;
			}
		};
	}
}
