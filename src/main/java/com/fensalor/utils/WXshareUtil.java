/*
 * Shares a web page link on WeChat, either to a chat or to Moments. The constructor registers the
 * app id from resources with the WeChat API. sendUrl() builds a webpage message titled with the
 * app name and described by the given text, then sends it as a request.
 */
package com.fensalor.utils;

import android.app.Activity;

import com.fensalor.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信好友或朋友圈
 */
public class WXshareUtil {
	private Activity mActivity;
	private IWXAPI mWxApi;
	public WXshareUtil(Activity activity) {
		mActivity = activity;
		init();
	}

	private void init() {
		String appId = mActivity.getResources().getString(R.string.share_wx_appid);
		mWxApi = WXAPIFactory.createWXAPI(mActivity, appId, true);
		mWxApi.registerApp(appId);
	}

	/**
	 * @param toTimeline true分享到朋友圈，false分享给好友
	 */
	public void sendUrl(String message , String url, boolean toTimeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mActivity.getResources().getString(R.string.app_name);
		msg.description = message;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Stamped with the current time so that each request carries its own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		mWxApi.sendReq(req);
	}

}
