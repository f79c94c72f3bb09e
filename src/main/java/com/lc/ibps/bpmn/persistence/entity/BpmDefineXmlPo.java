/*
 * Holds a process definition's two XML texts in a plain serializable bean with getters and setters
 * only; nothing is checked or derived, so either XML may be null.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程定义xml：设计器XML与引擎BPMN XML，主键与流程定义ID相同。
 */
public class BpmDefineXmlPo implements Serializable {
	/**
	 * Fixed at 1, so added fields keep older serialized copies readable.
	 */
	private static final long serialVersionUID = 1L;

	/** 流程定义ID */
	protected String id;
	/** 设计器的流程定义XML */
	protected String defXml;
	/** 引擎的BPMN XML */
	protected String bpmnXml;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefXml() {
		return defXml;
	}

	public void setDefXml(String defXml) {
		this.defXml = defXml;
	}

	public String getBpmnXml() {
		return bpmnXml;
	}

	public void setBpmnXml(String bpmnXml) {
		this.bpmnXml = bpmnXml;
	}
}
