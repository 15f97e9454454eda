// Stand-in for the chat SDK's MessageBody (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

/**
 * 消息内容的基类。
 */
public abstract class MessageBody {
}
