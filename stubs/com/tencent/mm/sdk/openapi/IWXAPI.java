// Stand-in for the WeChat open SDK's IWXAPI (no WeChat client: requests are recorded, not sent).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 与微信通信的接口：注册应用id，发送分享请求。
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
