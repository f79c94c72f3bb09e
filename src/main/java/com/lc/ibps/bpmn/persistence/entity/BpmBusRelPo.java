/*
 * Plain serializable bean linking a business record, by key and form identifier, to a process
 * definition and instance, with who created the link and when.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 流程业务关联：a business record (key and form/table identify) that belongs to a process instance.
 */
public class BpmBusRelPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 流程定义ID */
	protected String procDefId;
	/** 流程实例ID */
	protected String procInstId;
	/** 业务主键 */
	protected String businesskey;
	/** 表单（表）标识 */
	protected String formIdentify;
	/** 是否主记录：1主表，0子表 */
	protected Integer isMain;
	protected String createBy;
	protected Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getBusinesskey() {
		return businesskey;
	}

	public void setBusinesskey(String businesskey) {
		this.businesskey = businesskey;
	}

	public String getFormIdentify() {
		return formIdentify;
	}

	public void setFormIdentify(String formIdentify) {
		this.formIdentify = formIdentify;
	}

	public Integer getIsMain() {
		return isMain;
	}

	public void setIsMain(Integer isMain) {
		this.isMain = isMain;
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
}
