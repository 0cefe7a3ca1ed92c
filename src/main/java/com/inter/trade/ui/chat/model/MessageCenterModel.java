/*
 * Holds one message-center entry as a serializable bean: title, content and a time in
 * milliseconds. The time is kept as a plain long, so display code has to wrap it in a Date before
 * formatting it.
 */
package com.inter.trade.ui.chat.model;

import java.io.Serializable;

/**
 * 消息中心的一条消息：标题、内容和时间（毫秒）。
 */
public class MessageCenterModel implements Serializable {

	private static final long serialVersionUID = 3126730541785262914L;

	private String title;
	private String content;
	/** 消息时间，自 1970 年起的毫秒数 */
	private long messageTime;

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

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}
}
