package com.lc.ibps.bpmn.persistence.entity;

/**
 * 流程实例历史：one row of IBPS_BPM_INST_HIS, the same shape as a running instance.
 */
public class BpmInstHisPo extends BpmInstPo {
	/**
	 * Inherits every stored field from BpmInstPo, so the two shapes change together.
	 */
	private static final long serialVersionUID = 1L;

	/** 创建人名称（不入库，由 BpmInstHisBuilder 填充） */
	protected String creator;

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
}
