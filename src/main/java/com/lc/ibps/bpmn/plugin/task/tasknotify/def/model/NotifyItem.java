/*
 * Plain mutable bean pairing a message-type string with a list of recipient rules; neither field
 * has a default, so both are null until set.
 */
package com.lc.ibps.bpmn.plugin.task.tasknotify.def.model;

import java.util.List;

/**
 * 一项通知：消息类型（逗号分隔）及接收人的人员规则。
 */
public class NotifyItem {
	private String messageTypes;
	/**
	 * The list is raw, so its element type is not fixed here and readers must cast the elements.
	 */
	@SuppressWarnings("rawtypes")
	private List userAssignRules;

	public String getMessageTypes() {
		return messageTypes;
	}

	public void setMessageTypes(String messageTypes) {
		this.messageTypes = messageTypes;
	}

	@SuppressWarnings("rawtypes")
	public List getUserAssignRules() {
		return userAssignRules;
	}

	@SuppressWarnings("rawtypes")
	public void setUserAssignRules(List userAssignRules) {
		this.userAssignRules = userAssignRules;
	}
}
