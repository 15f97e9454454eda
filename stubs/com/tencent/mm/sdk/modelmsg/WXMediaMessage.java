// Stand-in for the WeChat open SDK's WXMediaMessage (no WeChat client: requests are recorded, not sent).
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享的内容：标题、描述和媒体对象（如网页）。
 */
public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
