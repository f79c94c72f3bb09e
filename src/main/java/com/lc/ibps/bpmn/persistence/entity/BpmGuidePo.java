/*
 * Ties guide text to a process definition ID in a plain serializable bean that only stores and
 * returns values, with no checks or defaults.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程配置向导：the guide text shown for one process definition.
 */
public class BpmGuidePo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 流程定义ID */
	protected String defId;
	/** 向导内容 */
	protected String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	/**
	 * The ID is not checked, so a null or unknown one is kept as given.
	 */
	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
