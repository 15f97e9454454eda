// Stand-in for the WeChat open SDK's SendMessageToWX (no WeChat client: requests are recorded, not sent).
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享消息到微信的请求：会话（好友）或朋友圈。
 */
public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
