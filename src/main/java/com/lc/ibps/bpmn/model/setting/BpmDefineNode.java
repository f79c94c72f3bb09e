/*
 * Carries the editable settings of one node of a process definition. Which fields are filled
 * depends on the node type. The domain objects read the lists from here when a definition's node
 * settings are saved: BpmTaskReminder.save uses the reminders, and BpmTrigerFlow.save uses the
 * triggered flows. Accessors only read or write their field.
 */
package com.lc.ibps.bpmn.model.setting;

import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignRule;

import java.util.List;
import java.util.Map;

/**
 * The settings of one node. Which fields are set depends on the node type; the others stay null.
 * Users, notification and plugin settings stay raw JSON strings.
 */
public class BpmDefineNode {
	/**
	 * Node id. It keys reminders and triggered flows when they are saved, so it must match the
	 * node's id in the definition XML.
	 */
	private String id;
	private String nodeType;
	private String nodeName;
	/**
	 * Assignee settings as an unparsed JSON string.
	 */
	private String users;
	private IExtForm form;
	private List<UserScript> scripts;
	private List<Button> buttons;
	private List<IJumpRule> jumpRules;
	/**
	 * BpmTaskReminder.save casts each entry to BpmTaskReminderPo, and a null or empty list removes
	 * the node's reminders.
	 */
	private List<IReminderDef> reminders;
	/**
	 * BpmTrigerFlow.save casts each entry to BpmTrigerFlowPo and clears its id, so every save
	 * recreates these flows. A null or empty list removes them.
	 */
	private List<ITrigerFlow> trigerFlows;
	private List<Attribute> attributes;
	/**
	 * Notification settings as an unparsed string.
	 */
	private String procNotify;
	/**
	 * Countersign rule, set only for nodes that use one.
	 */
	private SignRule signRule;
	/**
	 * Privilege items of the node, kept as given.
	 */
	private List<PrivilegeItem> privileges;
	/** Gateway conditions, the expression by node id. */
	private Map<String, String> conditions;
	/**
	 * Plugin settings as an unparsed JSON string.
	 */
	private String pluginJson;
	/**
	 * Call-activity settings, filled for call-activity nodes.
	 */
	private CallActivityNodeDefine callActivity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	/**
	 * Stores the node's display name.
	 */
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	/**
	 * The node's form setting, null when the node has none.
	 */
	public IExtForm getForm() {
		return form;
	}

	public void setForm(IExtForm form) {
		this.form = form;
	}

	public List<UserScript> getScripts() {
		return scripts;
	}

	public void setScripts(List<UserScript> scripts) {
		this.scripts = scripts;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public void setButtons(List<Button> buttons) {
		this.buttons = buttons;
	}

	public List<IJumpRule> getJumpRules() {
		return jumpRules;
	}

	public void setJumpRules(List<IJumpRule> jumpRules) {
		this.jumpRules = jumpRules;
	}

	public List<IReminderDef> getReminders() {
		return reminders;
	}

	public void setReminders(List<IReminderDef> reminders) {
		this.reminders = reminders;
	}

	public List<ITrigerFlow> getTrigerFlows() {
		return trigerFlows;
	}

	public void setTrigerFlows(List<ITrigerFlow> trigerFlows) {
		this.trigerFlows = trigerFlows;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public String getProcNotify() {
		return procNotify;
	}

	public void setProcNotify(String procNotify) {
		this.procNotify = procNotify;
	}

	/**
	 * Returns null unless a rule was set.
	 */
	public SignRule getSignRule() {
		return signRule;
	}

	public void setSignRule(SignRule signRule) {
		this.signRule = signRule;
	}

	public List<PrivilegeItem> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<PrivilegeItem> privileges) {
		this.privileges = privileges;
	}

	/**
	 * Maps a target node id to its gateway condition expression. It is null when unset, so callers
	 * must check before iterating.
	 */
	public Map<String, String> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, String> conditions) {
		this.conditions = conditions;
	}

	public String getPluginJson() {
		return pluginJson;
	}

	public void setPluginJson(String pluginJson) {
		this.pluginJson = pluginJson;
	}

	public void setCallActivity(CallActivityNodeDefine callActivity) {
		this.callActivity = callActivity;
	}
}
