// Stand-in for the chat SDK's EMCallBack (the chat cloud is replaced by an in-memory store).
package com.easemob;

/**
 * 聊天SDK异步操作的回调：成功、失败（错误码和说明）、进度。
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
