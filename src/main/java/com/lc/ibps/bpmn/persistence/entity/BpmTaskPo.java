/*
 * Holds one open task of a process instance as a serializable bean that is also the IBpmTask
 * model. It keeps the platform's task id next to the engine's taskId, execId, bpmnInstId and
 * bpmnDefId, plus owner, status, priority, due time, suspension and lock state. Four int constants
 * give the values of the two state fields; skipResult and authorizeRight are runtime-only and not
 * saved. Besides accessors the only behaviour is toString, which renders every bean property as
 * JSON.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.SkipResult;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

/**
 * 流程任务：one open task of a process instance, beside the engine's own task row.
 */
public class BpmTaskPo implements Serializable, IBpmTask {
	/**
	 * Fixed at 1, so new fields keep older serialized tasks readable.
	 */
	private static final long serialVersionUID = 1L;

	/** 锁定状态：已锁定 */
	public static final int LOCK = 1;
	/** 锁定状态：未锁定 */
	public static final int UNLOCK = 0;
	/** 挂起状态：挂起（同引擎的 suspensionState） */
	public static final int SUSPEND = 2;
	/** 挂起状态：激活（同引擎的 suspensionState） */
	public static final int UNSUSPEND = 1;

	protected String id;
	/** 任务名称（节点名称） */
	protected String name;
	/** 任务标题（实例标题） */
	protected String subject;
	/** 流程实例ID */
	protected String procInstId;
	/** 关联的引擎任务ID */
	protected String taskId;
	/** 引擎执行ID */
	protected String execId;
	protected String nodeId;
	protected String procDefId;
	protected String procDefKey;
	protected String procDefName;
	/** 所属人；"0" 表示没有所属人，由候选人（任务分配表）处理 */
	protected String ownerId = "0";
	/** 任务类型，TaskType 的 key */
	protected String status;
	/**
	 * Primitive int, so an unset priority reads as 0, not null.
	 */
	protected int priority;
	/** 到期时间 */
	protected Date dueTime;
	/** 挂起状态：SUSPEND / UNSUSPEND */
	protected int suspendState = UNSUSPEND;
	/** 父任务ID */
	protected String parentId;
	/** 引擎流程实例ID */
	protected String bpmnInstId;
	/** 引擎流程定义ID */
	protected String bpmnDefId;
	/** 流程分类 */
	protected String typeId;
	protected Date createTime;
	/** 锁定人 */
	protected String lockUser;
	/** 锁定状态：LOCK / UNLOCK */
	protected int lockState = UNLOCK;

	/** 启动时是否跳过（不保存） */
	protected SkipResult skipResult = new SkipResult();
	/** 当前用户对该任务流程的权限（不保存） */
	protected AuthorizeRightVo authorizeRight;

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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	/**
	 * The engine's task ID, distinct from getId, which is this row's key.
	 */
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getExecId() {
		return execId;
	}

	public void setExecId(String execId) {
		this.execId = execId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * Defaults to "0"; compare with equals("0") to find tasks left to the candidates in
	 * BpmTaskAssignPo.
	 */
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Date getDueTime() {
		return dueTime;
	}

	/**
	 * Null means no due time; nothing here compares it with createTime.
	 */
	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	public int getSuspendState() {
		return suspendState;
	}

	/**
	 * Starts at UNSUSPEND (1) and takes SUSPEND (2) when suspended; no other number is rejected.
	 */
	public void setSuspendState(int suspendState) {
		this.suspendState = suspendState;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getLockUser() {
		return lockUser;
	}

	public void setLockUser(String lockUser) {
		this.lockUser = lockUser;
	}

	public int getLockState() {
		return lockState;
	}

	/**
	 * LOCK and UNSUSPEND are both 1 and UNLOCK is 0, so a value means nothing without its field;
	 * this setter accepts any int unchecked.
	 */
	public void setLockState(int lockState) {
		this.lockState = lockState;
	}

	/**
	 * There is no setter: the bean creates its own SkipResult, so callers change the returned
	 * object in place, and it starts non-null on each new task.
	 */
	public SkipResult getSkipResult() {
		return skipResult;
	}

	public AuthorizeRightVo getAuthorizeRight() {
		return authorizeRight;
	}

	public void setAuthorizeRight(AuthorizeRightVo authorizeRight) {
		this.authorizeRight = authorizeRight;
	}

	/** The fields as JSON, so that a list of rows reads as a JSON array. */
	@Override
	public String toString() {
		// json-lib walks every getter, so skipResult and authorizeRight, which are never saved,
		// still appear in the JSON.
		return net.sf.json.JSONObject.fromObject(this).toString();
	}
}
