/*
 * Holds one message whose fields are all final and set only by the constructor, with no setters.
 * The receiver list is stored as passed rather than copied, so later changes to the caller's list
 * show through, and it must be serializable for the message to serialize.
 */
package com.lc.ibps.components.jms.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一条消息：标题、内容、发送人、接收人及消息类型。
 */
public class DefaultMsgVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String subject;
	private final String content;
	private final String senderId;
	private final List<String> receiverIds;
	private final String messageType;

	public DefaultMsgVo(String subject, String content, String senderId, List<String> receiverIds, String messageType) {
		this.subject = subject;
		this.content = content;
		this.senderId = senderId;
		this.receiverIds = receiverIds;
		this.messageType = messageType;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getSenderId() {
		return senderId;
	}

	public List<String> getReceiverIds() {
		return receiverIds;
	}

	public String getMessageType() {
		return messageType;
	}
}
