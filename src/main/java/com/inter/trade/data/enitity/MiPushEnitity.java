package com.inter.trade.data.enitity;

/**
 * 一条推送消息。Push content arrives as JSON and is read with Gson, so the field names are the
 * JSON keys. messageType: 1 and 6 concern the account page, 3 the 壕友圈 (red envelopes).
 */
public class MiPushEnitity extends BaseEnitity {

	private static final long serialVersionUID = -1672381954307717430L;

	private String messageId;
	private long messageTime;
	private int messageType;
	private String title;
	private String content;
	private String username;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
