/*
 * Maps one source attribute of the triggering flow's data onto a destination attribute of the
 * triggered flow, keeping both keys together with their display names. A parameter belongs to a
 * trigger flow through trigerId and is collected into the parameter list of BpmTrigerFlowPo.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.bpmn.api.model.node.ITrigerParam;

import java.io.Serializable;

/**
 * 触发参数：copies one attribute of the triggering flow's data to the triggered flow.
 */
public class BpmTrigerParamPo implements Serializable, ITrigerParam {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 触发流程ID */
	protected String trigerId;
	/** 源属性 */
	protected String srcAttr;
	protected String srcAttrName;
	/** 目标属性 */
	protected String destAttr;
	protected String destAttrName;
	/** 是否允许为空 */
	protected String allowEmpty;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrigerId() {
		return trigerId;
	}

	public void setTrigerId(String trigerId) {
		this.trigerId = trigerId;
	}

	public String getSrcAttr() {
		return srcAttr;
	}

	public void setSrcAttr(String srcAttr) {
		this.srcAttr = srcAttr;
	}

	public String getSrcAttrName() {
		return srcAttrName;
	}

	public void setSrcAttrName(String srcAttrName) {
		this.srcAttrName = srcAttrName;
	}

	public String getDestAttr() {
		return destAttr;
	}

	public void setDestAttr(String destAttr) {
		this.destAttr = destAttr;
	}

	public String getDestAttrName() {
		return destAttrName;
	}

	public void setDestAttrName(String destAttrName) {
		this.destAttrName = destAttrName;
	}

	/**
	 * Stored as a string flag, not a boolean, and this bean does not interpret it.
	 */
	public String getAllowEmpty() {
		return allowEmpty;
	}

	public void setAllowEmpty(String allowEmpty) {
		this.allowEmpty = allowEmpty;
	}
}
