/*
 * Produces notification digest text for a chat message: a text message gives its body text, and
 * any other message type gives an empty string.
 */
package com.fensalor.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	/**
	 * 作用：取消息的摘要文字，用于通知栏
	 * @param message
	 * @param context
	 * @return
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		if (message.getType() == EMMessage.Type.TXT) {
			digest = ((TextMessageBody) message.getBody()).getMessage();
		}
		return digest;
	}

}
