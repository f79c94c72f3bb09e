/*
 * Holds one form's permission at one node of one process, found by form key, flow key and node id
 * as FormRightsQueryDao.getByFormNode looks it up. The permission stays a raw JSON string that
 * nothing here parses or checks.
 */
package com.lc.ibps.form.persistence.entity;

import java.io.Serializable;

/**
 * 表单权限：一个表单在一个流程节点上的字段权限（JSON）。
 */
public class FormRightsPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 表单key */
	protected String formKey;
	/** 流程key */
	protected String flowKey;
	/** 节点ID */
	protected String nodeId;
	/** 权限（JSON） */
	protected String permission;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
