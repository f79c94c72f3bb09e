/*
 * JAXB type for one reminder in an exported definition, collected by Reminders. The getters return
 * the raw field values, so decoding any Base64 field is left to the caller.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlType;

/**
 * A task reminder; cronExpression, callScript, html and plainText are Base64 encoded.
 */
@XmlType(name = "Reminder")
public class Reminder {
	protected String id;
	protected String name;
	/**
	 * procDefId and nodeId place the reminder on a node of a definition.
	 */
	protected String procDefId;
	protected String nodeId;
	/**
	 * relNodeId, relNodeEvent and relTimeType are kept as text from the export; nothing here
	 * interprets them.
	 */
	protected String relNodeId;
	protected String relNodeEvent;
	protected String relTimeType;
	protected String cronExpression;
	protected String callScript;
	/**
	 * startTime, interval, sendTimes and dueTime are boxed, so an absent element reads as null,
	 * not 0.
	 */
	protected Integer startTime;
	protected Integer interval;
	protected Integer sendTimes;
	protected Integer dueTime;
	protected String dueAction;
	/**
	 * msgTypeHtml and msgTypePt are stored next to the html and plainText bodies and are read
	 * separately from them.
	 */
	protected String msgTypeHtml;
	protected String html;
	protected String msgTypePt;
	protected String plainText;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getRelNodeId() {
		return relNodeId;
	}

	public String getRelNodeEvent() {
		return relNodeEvent;
	}

	public String getRelTimeType() {
		return relTimeType;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public String getCallScript() {
		return callScript;
	}

	public Integer getStartTime() {
		return startTime;
	}

	public Integer getInterval() {
		return interval;
	}

	public Integer getSendTimes() {
		return sendTimes;
	}

	public Integer getDueTime() {
		return dueTime;
	}

	public String getDueAction() {
		return dueAction;
	}

	public String getMsgTypeHtml() {
		return msgTypeHtml;
	}

	public String getHtml() {
		return html;
	}

	public String getMsgTypePt() {
		return msgTypePt;
	}

	public String getPlainText() {
		return plainText;
	}
}
