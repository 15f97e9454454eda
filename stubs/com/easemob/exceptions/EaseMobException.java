// Stand-in for the chat SDK's EaseMobException (the chat cloud is replaced by an in-memory store).
package com.easemob.exceptions;

/**
 * 聊天SDK操作失败时抛出的异常。
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
