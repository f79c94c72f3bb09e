/*
 * Row bean for stored business object data: one row per data object, with its business object
 * code, tenant, operator IP, creator and updater.
 */
package com.lc.ibps.bo.persistence.entity;

import java.io.Serializable;

/**
 * 业务对象数据表的一行：一条业务对象数据（主记录及子记录）的JSON。
 */
public class BoInstPo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * On insert BoInstanceService copies this from the data object, and it may be empty there.
	 */
	protected String id;
	/** 业务对象编码 */
	protected String boCode;
	/** 数据（JSON） */
	protected String data;
	protected String tenantId;
	/** 操作IP */
	protected String optIp;
	/**
	 * BoInstanceService sets createBy only on insert and updateBy only on update, each from the
	 * data object's current user id.
	 */
	protected String createBy;
	protected String updateBy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBoCode() {
		return boCode;
	}

	public void setBoCode(String boCode) {
		this.boCode = boCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getOptIp() {
		return optIp;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
}
