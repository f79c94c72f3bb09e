package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.constant.ActionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Source of a TaskNotifyEvent: the task acted on, the action, who is to be told, and the
 * variables of the message templates. When the task was done by an agent, agent and delegator
 * are the ids of the agent and of the user it stood in for.
 */
public class NotifyTaskModel {
	private String taskId;
	private String procInstId;
	private String nodeId;
	private ActionType actionType;
	private String opinion;
	/**
	 * Null or empty means the task was not done by an agent.
	 */
	private String agent;
	private String delegator;
	/** Receivers, each a map with "id", "type" ("employee", ...) and maybe "name". */
	private List<Map<String, String>> identitys;
	/**
	 * Starts empty, so addVars works even before any variables are copied in.
	 */
	private Map<String, Object> vars = new HashMap<String, Object>();

	/**
	 * Builds the model of a task action. The given variables are copied into the template
	 * variables; the engine instance id, subject, node name, definition id and action name are
	 * not kept, as the notice reads them from the instance and the variables.
	 */
	public static NotifyTaskModel getNotifyModel(String taskId, String bpmnInstId, String procInstId,
			String subject, String nodeId, String nodeName, String bpmnDefId, Map<String, Object> vars,
			List<Map<String, String>> identitys, ActionType actionType, String actionName, String opinion) {
		NotifyTaskModel model = new NotifyTaskModel();
		model.taskId = taskId;
		model.procInstId = procInstId;
		model.nodeId = nodeId;
		// The entries are copied, so later changes to the caller's map do not reach the model. A
		// null map throws.
		model.vars.putAll(vars);
		// Kept as given, not copied: changes to the caller's list show in the model.
		model.identitys = identitys;
		model.actionType = actionType;
		model.opinion = opinion;
		return model;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public String getOpinion() {
		return opinion;
	}

	public boolean isAgent() {
		// An empty agent id counts as no agent, the same as null.
		return agent != null && !agent.isEmpty();
	}

	public String getAgent() {
		return agent;
	}

	/** Marks the task as done by the agent for the delegator (both user ids). */
	public void setAgent(String agent, String delegator) {
		// Set together, so a delegator is only recorded along with its agent.
		this.agent = agent;
		this.delegator = delegator;
	}

	public String getDelegator() {
		return delegator;
	}

	public List<Map<String, String>> getIdentitys() {
		return identitys;
	}

	public void setIdentitys(List<Map<String, String>> identitys) {
		this.identitys = identitys;
	}

	public Map<String, Object> getVars() {
		return vars;
	}

	/** Adds a template variable; returns this model, so that calls can be chained. */
	public NotifyTaskModel addVars(String name, Object value) {
		vars.put(name, value);
		return this;
	}
}
