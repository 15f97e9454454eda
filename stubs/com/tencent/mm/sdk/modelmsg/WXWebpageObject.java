// Stand-in for the WeChat open SDK's WXWebpageObject (no WeChat client: requests are recorded, not sent).
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享的网页。
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
