// Stand-in for the chat SDK's TextMessageBody (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

/**
 * 文本消息的内容。
 */
public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
