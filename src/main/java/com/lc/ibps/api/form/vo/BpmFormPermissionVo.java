/*
 * Carries the source and target flow keys for copying form permissions from one flow to another;
 * both are fixed at construction.
 */
package com.lc.ibps.api.form.vo;

import java.io.Serializable;

/**
 * 流程表单权限的复制：从原流程key到新流程key。
 */
public class BpmFormPermissionVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String oldFlowKey;
	private final String flowKey;

	public BpmFormPermissionVo(String oldFlowKey, String flowKey) {
		this.oldFlowKey = oldFlowKey;
		this.flowKey = flowKey;
	}

	public String getOldFlowKey() {
		return oldFlowKey;
	}

	public String getFlowKey() {
		return flowKey;
	}
}
