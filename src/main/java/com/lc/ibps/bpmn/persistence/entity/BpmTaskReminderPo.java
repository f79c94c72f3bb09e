/*
 * Holds one reminder setting of a task node as a plain serializable bean that also serves as an
 * IReminderDef. Text settings are strings: the relative node and event, the cron expression, the
 * script, the due action, and the HTML and plain-text messages. Start time, interval, send count
 * and due time are boxed Integers. Nothing is computed or checked here: each setter stores its
 * argument as given, and each getter returns it unchanged.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.bpmn.api.model.node.IReminderDef;

import java.io.Serializable;

/**
 * 任务催办：a reminder set on a task node of a definition; times and counts as whole numbers.
 */
public class BpmTaskReminderPo implements Serializable, IReminderDef {
	/**
	 * Kept at 1 so serialized reminders stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 催办名称 */
	protected String name;
	protected String procDefId;
	/** 催办的节点 */
	protected String nodeId;
	/** 相对节点 */
	protected String relNodeId;
	/** 相对节点事件 */
	protected String relNodeEvent;
	/** 相对时间类型 */
	protected String relTimeType;
	/** 条件表达式 */
	protected String cronExpression;
	/** 调用脚本 */
	protected String callScript;
	/** 开始时间 */
	protected Integer startTime;
	/** 间隔 */
	protected Integer interval;
	/** 发送次数 */
	protected Integer sendTimes;
	/** 到期时间 */
	protected Integer dueTime;
	/** 到期动作 */
	protected String dueAction;
	/** HTML消息类型 */
	protected String msgTypeHtml;
	/** HTML内容 */
	protected String html;
	/** 纯文本消息类型 */
	protected String msgTypePt;
	/** 纯文本内容 */
	protected String plainText;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getRelNodeId() {
		return relNodeId;
	}

	public void setRelNodeId(String relNodeId) {
		this.relNodeId = relNodeId;
	}

	public String getRelNodeEvent() {
		return relNodeEvent;
	}

	public void setRelNodeEvent(String relNodeEvent) {
		this.relNodeEvent = relNodeEvent;
	}

	public String getRelTimeType() {
		return relTimeType;
	}

	public void setRelTimeType(String relTimeType) {
		this.relTimeType = relTimeType;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public String getCallScript() {
		return callScript;
	}

	public void setCallScript(String callScript) {
		this.callScript = callScript;
	}

	/**
	 * The four numeric settings are boxed, so one that was never set reads as null, not 0.
	 * Unboxing such a value into an int throws NullPointerException.
	 */
	public Integer getStartTime() {
		return startTime;
	}

	public void setStartTime(Integer startTime) {
		this.startTime = startTime;
	}

	public Integer getInterval() {
		return interval;
	}

	/**
	 * No rule ties interval, send count and due time together, so zero, negative or null values
	 * are stored as they come.
	 */
	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public Integer getSendTimes() {
		return sendTimes;
	}

	public void setSendTimes(Integer sendTimes) {
		this.sendTimes = sendTimes;
	}

	public Integer getDueTime() {
		return dueTime;
	}

	public void setDueTime(Integer dueTime) {
		this.dueTime = dueTime;
	}

	public String getDueAction() {
		return dueAction;
	}

	public void setDueAction(String dueAction) {
		this.dueAction = dueAction;
	}

	public String getMsgTypeHtml() {
		return msgTypeHtml;
	}

	public void setMsgTypeHtml(String msgTypeHtml) {
		this.msgTypeHtml = msgTypeHtml;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getMsgTypePt() {
		return msgTypePt;
	}

	/**
	 * The HTML and plain-text parts are separate pairs of message type and content, and either
	 * pair can be set without the other.
	 */
	public void setMsgTypePt(String msgTypePt) {
		this.msgTypePt = msgTypePt;
	}

	public String getPlainText() {
		return plainText;
	}

	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}
}
