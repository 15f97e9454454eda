// Stand-in for the QQ open SDK's IUiListener (no QQ client: shares are recorded, not sent).
package com.tencent.tauth;

/**
 * 分享等操作完成时的回调。
 */
public interface IUiListener {

	void onComplete(Object response);
}
