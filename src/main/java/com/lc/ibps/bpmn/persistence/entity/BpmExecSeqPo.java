package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程流向：one flow from a source execution row (BpmExecPo) to the row it led to. srcExecId and
 * srcProcExecId both name the source row.
 */
public class BpmExecSeqPo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One row per flow. A source leading to two targets gives two rows with the same srcExecId.
	 */
	protected String id;
	/** 来源执行ID */
	protected String srcExecId;
	/** 来源流程执行ID */
	protected String srcProcExecId;
	/** 目标执行ID */
	protected String targetExecId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrcExecId() {
		return srcExecId;
	}

	public void setSrcExecId(String srcExecId) {
		this.srcExecId = srcExecId;
	}

	public String getSrcProcExecId() {
		return srcProcExecId;
	}

	/**
	 * Holds the same source row as srcExecId, so set both together.
	 */
	public void setSrcProcExecId(String srcProcExecId) {
		this.srcProcExecId = srcProcExecId;
	}

	public String getTargetExecId() {
		return targetExecId;
	}

	public void setTargetExecId(String targetExecId) {
		this.targetExecId = targetExecId;
	}
}
