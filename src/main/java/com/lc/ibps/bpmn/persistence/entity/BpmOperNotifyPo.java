/*
 * Holds one notice sent about a process instance, such as a carbon copy, together with the
 * receiver rows it goes to. Stored columns name the definition, engine and platform instance,
 * sender, title and both text and HTML bodies; isRead, notifierName, nodeName and procDefName are
 * display values for the current reader. Receivers are kept as BpmOperNotifyRecerPo objects in a
 * list that neither constructor creates, so it stays null until set.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 流程操作通知：a notice (carbon copy) sent for an instance, with its receivers.
 */
public class BpmOperNotifyPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	protected String procDefKey;
	protected String bpmnInstId;
	protected String procDefId;
	protected String procInstId;
	/** 节点ID，空为流程级通知 */
	protected String nodeId;
	/** 消息类型，逗号分隔 */
	protected String msgType;
	/** 通知人 */
	protected String notifier;
	protected String notifyTitle;
	/** 通知类型，如 cc */
	protected String copyType;
	/** 纯文本内容 */
	protected String notifyContent;
	/** HTML内容 */
	protected String notifyHtmlContent;

	/** 当前用户是否已读：Y/N（不持久化） */
	protected String isRead;
	protected String notifierName;
	protected String nodeName;
	protected String procDefName;
	/** 接收人列表 */
	protected List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList;

	/**
	 * Leaves every field null, for mappers and callers that fill the bean through setters.
	 */
	public BpmOperNotifyPo() {
	}

	/**
	 * Takes ten String arguments in a fixed order, so swapping two of them still compiles and
	 * silently stores the wrong value; id, nodeId, the receiver list and the display fields are
	 * left null, which makes the notice process-level until a node ID is set.
	 */
	public BpmOperNotifyPo(String procDefKey, String bpmnInstId, String procDefId, String procInstId, String msgType,
			String notifier, String notifyTitle, String copyType, String notifyContent, String notifyHtmlContent) {
		this.procDefKey = procDefKey;
		this.bpmnInstId = bpmnInstId;
		this.procDefId = procDefId;
		this.procInstId = procInstId;
		this.msgType = msgType;
		this.notifier = notifier;
		this.notifyTitle = notifyTitle;
		this.copyType = copyType;
		this.notifyContent = notifyContent;
		this.notifyHtmlContent = notifyHtmlContent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getMsgType() {
		return msgType;
	}

	/**
	 * Several types go in one string joined by commas, so two types give a value like "a,b";
	 * nothing here splits or checks it.
	 */
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getNotifier() {
		return notifier;
	}

	public void setNotifier(String notifier) {
		this.notifier = notifier;
	}

	public String getNotifyTitle() {
		return notifyTitle;
	}

	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public String getCopyType() {
		return copyType;
	}

	public void setCopyType(String copyType) {
		this.copyType = copyType;
	}

	public String getNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public String getNotifyHtmlContent() {
		return notifyHtmlContent;
	}

	public void setNotifyHtmlContent(String notifyHtmlContent) {
		this.notifyHtmlContent = notifyHtmlContent;
	}

	public String getIsRead() {
		return isRead;
	}

	/**
	 * Y/N for the current reader only; each receiver's own state lives in
	 * BpmOperNotifyRecerPo.isRead.
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getNotifierName() {
		return notifierName;
	}

	public void setNotifierName(String notifierName) {
		this.notifierName = notifierName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public List<BpmOperNotifyRecerPo> getBpmOperNotifyRecerPoList() {
		return bpmOperNotifyRecerPoList;
	}

	/**
	 * Stores the given list itself, so later changes to that list show through this notice.
	 */
	public void setBpmOperNotifyRecerPoList(List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList) {
		this.bpmOperNotifyRecerPoList = bpmOperNotifyRecerPoList;
	}
}
