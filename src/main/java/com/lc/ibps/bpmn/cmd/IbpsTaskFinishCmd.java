package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

/**
 * Command that finishes a task, or with taskIds several tasks one after the other.
 */
public class IbpsTaskFinishCmd extends BaseActionCmd implements TaskFinishCmd {
	private String taskId;
	/** Comma-separated task ids for a batch. */
	private String taskIds;
	private String actionName;
	private ActionType actionType;
	private String approvalOpinion;
	private boolean interpose;
	private boolean superUser;
	/** How the business data is saved: "table", "instance", "pair" or "pk". */
	private String dataMode;
	private String optIp;
	/** Token of the execution to go to, with the destination. */
	private String destinationToken;

	@Override
	public String getTaskId() {
		return taskId;
	}

	/**
	 * Sets the task and puts it, and its process instance, into the transit variables
	 * "bpmTask_" and "processInstance", where finishing the task reads them.
	 */
	public void setTaskId(String taskId) {
		// Assigned before the check, so an empty id still replaces the previous one.
		this.taskId = taskId;
		if (StringUtil.isEmpty(taskId)) {
			return;
		}
		// The setter itself hits the repository, so setting this inside a batch loop costs one
		// task lookup per task.
		BpmTaskPo task = AppUtil.getBean(BpmTaskRepository.class).get(taskId);
		// An unknown id adds nothing, and keys left from an earlier task stay unless
		// cleanVariables ran first.
		if (task != null) {
			addTransitVars("bpmTask_", task);
			addTransitVars("processInstance", AppUtil.getBean(BpmInstRepository.class).get(task.getProcInstId()));
		}
	}

	public String getTaskIds() {
		return taskIds;
	}

	public void setTaskIds(String taskIds) {
		this.taskIds = taskIds;
	}

	@Override
	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	@Override
	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	@Override
	public String getApprovalOpinion() {
		return approvalOpinion;
	}

	public void setApprovalOpinion(String approvalOpinion) {
		this.approvalOpinion = approvalOpinion;
	}

	@Override
	public boolean isInterpose() {
		return interpose;
	}

	/**
	 * Named setIsInterpose, so bean binding reaches it through the property "isInterpose", not
	 * "interpose".
	 */
	public void setIsInterpose(boolean interpose) {
		this.interpose = interpose;
	}

	/** A super user may finish a task locked by someone else. */
	public boolean isSuperUser() {
		return superUser;
	}

	public void setSuperUser(boolean superUser) {
		this.superUser = superUser;
	}

	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	/** IP address the action came from. */
	public String getOptIp() {
		return optIp;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public String getDestinationToken() {
		return destinationToken;
	}

	public void setDestinationToken(String destinationToken) {
		this.destinationToken = destinationToken;
	}

	/** Clears the transit variables, so the next task of a batch starts without them. */
	public void cleanVariables() {
		// Clears in place; setting the next taskId adds its two keys again.
		getTransitVars().clear();
	}
}
