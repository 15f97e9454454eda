// Stand-in for the chat SDK's EMChatOptions (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

/**
 * 新消息提醒的设置：是否提醒、是否响铃、是否震动。
 */
public class EMChatOptions {

	private boolean notifyBySoundAndVibrate = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;

	public void setNotifyBySoundAndVibrate(boolean value) {
		notifyBySoundAndVibrate = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}
}
