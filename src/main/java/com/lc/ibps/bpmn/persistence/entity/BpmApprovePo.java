/*
 * Records one approval step (who could act, who did, when, and with what opinion) and exposes it
 * through IBpmTaskApproval. Most getters implement that interface, as does setQualifiedExecutor,
 * so renaming them breaks the contract. The stored JSON in qualfieds and the display list
 * qualifiedExecutor are separate fields; setting one leaves the other unchanged.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 流程审批记录：one row per node passed or task handled (IBPS_BPM_APPROVE, and IBPS_BPM_APPROVE_HIS
 * once the instance is archived). statusName, qualifiedExecutor, batch and callSub are filled for
 * display only and are not stored.
 */
public class BpmApprovePo implements IBpmTaskApproval, Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 引擎流程定义ID */
	protected String procDefId;
	/** 父流程实例ID，顶层实例的任务记录为"0" */
	protected String supInstId;
	protected String procInstId;
	protected String taskId;
	/** 节点ID */
	protected String taskKey;
	protected String taskName;
	/** NodeStatus的key */
	protected String status;
	protected Date createTime;
	protected Date completeTime;
	/** 耗时（毫秒） */
	protected Long durMs;
	/** 合格执行人，JSON数组[{id, type[, name]}] */
	protected String qualfieds;
	/** 审批人ID */
	protected String auditor;
	protected String auditorName;
	protected String opinion;

	protected String statusName;
	protected List<QualifiedExecutor> qualifiedExecutor;
	/** 会签批次 */
	protected String batch;
	/** 是否调用子流程节点 */
	protected boolean callSub;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	@Override
	public String getSupInstId() {
		return supInstId;
	}

	public void setSupInstId(String supInstId) {
		this.supInstId = supInstId;
	}

	@Override
	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	@Override
	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Override
	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	public Long getDurMs() {
		return durMs;
	}

	public void setDurMs(Long durMs) {
		this.durMs = durMs;
	}

	@Override
	public String getQualfieds() {
		return qualfieds;
	}

	public void setQualfieds(String qualfieds) {
		this.qualfieds = qualfieds;
	}

	@Override
	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	@Override
	public String getAuditorName() {
		return auditorName;
	}

	public void setAuditorName(String auditorName) {
		this.auditorName = auditorName;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	@Override
	public List<QualifiedExecutor> getQualifiedExecutor() {
		return qualifiedExecutor;
	}

	/**
	 * Overrides the interface setter, so callers that hold only an IBpmTaskApproval can fill the
	 * executor list.
	 */
	@Override
	public void setQualifiedExecutor(List<QualifiedExecutor> qualifiedExecutor) {
		this.qualifiedExecutor = qualifiedExecutor;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	/**
	 * The getter uses the is prefix, so bean-based mappings see the property as callSub.
	 */
	public boolean isCallSub() {
		return callSub;
	}

	public void setCallSub(boolean callSub) {
		this.callSub = callSub;
	}
}
