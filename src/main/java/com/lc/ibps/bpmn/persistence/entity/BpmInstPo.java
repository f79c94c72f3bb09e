/*
 * Carries one process instance between the database, the engine and the UI as a serializable bean
 * that also serves as the IBpmProcInst model. Stored columns sit beside two display-only fields,
 * curNode and authorizeRight, which stay null until a caller fills them after a read. Besides
 * getters and setters the only behaviour is toString, which renders every bean property, display
 * ones included, as JSON. Boxed fields such as duration and isForbidden may be null when a row
 * leaves them empty.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

/**
 * 流程实例：one row of IBPS_BPM_INST (its history rows in IBPS_BPM_INST_HIS have the same shape).
 */
public class BpmInstPo implements IBpmProcInst, Serializable {
	/**
	 * Fixed at 1, so adding a field keeps already serialized instances readable; changing a
	 * field's type would still break them.
	 */
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 流程实例标题 */
	protected String subject;
	/** 流程定义ID */
	protected String procDefId;
	/** 引擎流程定义ID */
	protected String bpmnDefId;
	/** 流程定义KEY */
	protected String procDefKey;
	/** 流程名称 */
	protected String procDefName;
	/** 业务主键 */
	protected String bizKey;
	/** 业务数据模式 */
	protected String dataMode;
	/** 表单类型 */
	protected String formType;
	/** 表单KEY */
	protected String formKey;
	/** 实例状态，见 ProcInstStatus */
	protected String status;
	/** 结束的结果类型 */
	protected String resultType;
	/** 引擎流程实例ID */
	protected String bpmnInstId;
	/** 创建人ID */
	protected String createBy;
	/** 创建时间 */
	protected Date createTime;
	/** 更新人ID */
	protected String updateBy;
	/** 更新时间 */
	protected Date updateTime;
	/** 结束时间 */
	protected Date endTime;
	/** 持续时间（毫秒） */
	protected Long duration;
	/** 是否正式实例：Y/N */
	protected String isFormmal;
	/** 父流程实例ID，根实例为 "0" */
	protected String parentInstId;
	/** 是否禁止，见 FORBIDDEN_NO / FORBIDDEN_YES */
	protected Short isForbidden;

	/** 当前节点名称（不入库，由 BpmInstBuilder 填充） */
	protected String curNode;
	/** 当前用户对该实例的权限（不入库） */
	protected AuthorizeRightVo authorizeRight;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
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

	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Accepts any string; nothing here checks it against the instance status values.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public void setBpmnInstId(String bpmnInstId) {
		this.bpmnInstId = bpmnInstId;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * Boxed, so null comes back when no duration is stored; for an instance that ran 90 seconds
	 * the value is 90000 milliseconds.
	 */
	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public String getIsFormmal() {
		return isFormmal;
	}

	public void setIsFormmal(String isFormmal) {
		this.isFormmal = isFormmal;
	}

	/**
	 * Compare with "0" to tell a root instance from a child one; the value is a String, so equals
	 * is needed rather than ==.
	 */
	public String getParentInstId() {
		return parentInstId;
	}

	public void setParentInstId(String parentInstId) {
		this.parentInstId = parentInstId;
	}

	/**
	 * Boxed Short, so an unset flag reads as null rather than zero.
	 */
	public Short getIsForbidden() {
		return isForbidden;
	}

	public void setIsForbidden(Short isForbidden) {
		this.isForbidden = isForbidden;
	}

	public String getCurNode() {
		return curNode;
	}

	/**
	 * Fills a display-only value that is not part of the stored row, so each freshly read instance
	 * starts with null here.
	 */
	public void setCurNode(String curNode) {
		this.curNode = curNode;
	}

	public AuthorizeRightVo getAuthorizeRight() {
		return authorizeRight;
	}

	/**
	 * Sets the current user's rights on this instance for the view; like curNode it is not stored
	 * and is null on a fresh read.
	 */
	public void setAuthorizeRight(AuthorizeRightVo authorizeRight) {
		this.authorizeRight = authorizeRight;
	}

	/** The fields as JSON, so that a list of rows reads as a JSON array. */
	@Override
	public String toString() {
		// json-lib reads every getter property, so the display-only curNode and authorizeRight
		// appear in the output alongside the stored columns.
		return net.sf.json.JSONObject.fromObject(this).toString();
	}
}
