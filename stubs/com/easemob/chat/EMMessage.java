// Stand-in for the chat SDK's EMMessage (the chat cloud is replaced by an in-memory store).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一条聊天消息：类型、单聊或群聊、方向、发送方、接收方（单聊为对方账号，群聊为群id）、
 * 时间、内容和扩展属性。
 */
public class EMMessage {

	/**
	 * Only TXT exists here, while the SDK's Type also has image, voice, video, location, file and
	 * command messages.
	 */
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private static final AtomicLong sSequence = new AtomicLong();

	public Direct direct;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId;
	String from;
	String to;
	private long msgTime;
	private MessageBody body;
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		msgTime = System.currentTimeMillis();
		msgId = msgTime + "-" + sSequence.incrementAndGet();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	/** 构造一条收到的消息，交给 EMChatManager.deliverMessage 投递（替代聊天云的推送）。 */
	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	/** 收到的消息的发送方账号（发出的消息由 sendMessage 填成当前用户）。 */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	/**
	 * value为null时去掉这个属性
	 */
	public void setAttribute(String name, String value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	/**
	 * 没有这个字符串属性时抛出异常
	 */
	public String getStringAttribute(String name) throws EaseMobException {
		Object value = attributes.get(name);
		if (!(value instanceof String)) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return (String) value;
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value instanceof String ? (String) value : defaultValue;
	}

	public int getIntAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}
}
