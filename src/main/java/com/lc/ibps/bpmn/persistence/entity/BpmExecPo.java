package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 流程执行堆栈：one row each time the flow reaches a node of an instance. parentId points at the
 * row it came from ("0" at the bottom of an instance's stack); every source is also kept as a
 * BpmExecSeqPo row, and srcExecList holds those sources when a repository read fills it.
 */
public class BpmExecPo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 执行状态：初始（未处理） */
	public static final short EXEC_STATUS_INIT = 0;
	/** 执行状态：已完成 */
	public static final short EXEC_STATUS_COMPLETE = 1;
	/** 执行状态：驳回 */
	public static final short EXEC_STATUS_REJECT = 2;
	/** 执行状态：取消 */
	public static final short EXEC_STATUS_CANCEL = 3;

	/**
	 * Other rows point here: the next row's parentId, and a BpmExecSeqPo's srcExecId or
	 * targetExecId.
	 */
	protected String id;
	/** 流程实例ID */
	protected String procInstId;
	/** 父流程实例ID（调用子流程时） */
	protected String parentProcInstId;
	/** 来源执行ID，栈底为"0" */
	protected String parentId;
	protected String nodeId;
	/** NodeType的key */
	protected String nodeType;
	/** 引擎任务ID */
	protected String taskId;
	/**
	 * Holds one of the EXEC_STATUS_* codes. It is boxed, so an unset row reads null, not
	 * EXEC_STATUS_INIT (0).
	 */
	protected Short execStatus;
	/** 执行人ID */
	protected String exerId;
	/** 是否干预执行：1是，0否 */
	protected Short interpose;
	/** 是否多实例任务：1是，0否 */
	protected Short isMulitiTask;
	protected Date createTime;
	protected Date endTime;

	protected List<BpmExecPo> srcExecList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getParentProcInstId() {
		return parentProcInstId;
	}

	public void setParentProcInstId(String parentProcInstId) {
		this.parentProcInstId = parentProcInstId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Short getExecStatus() {
		return execStatus;
	}

	public void setExecStatus(Short execStatus) {
		this.execStatus = execStatus;
	}

	public String getExerId() {
		return exerId;
	}

	public void setExerId(String exerId) {
		this.exerId = exerId;
	}

	public Short getInterpose() {
		return interpose;
	}

	/**
	 * A Short flag 1/0 here, unlike BpmOperLogPo.interpose, which holds Y/N. Copying between the
	 * two needs a conversion.
	 */
	public void setInterpose(Short interpose) {
		this.interpose = interpose;
	}

	public Short getIsMulitiTask() {
		return isMulitiTask;
	}

	/**
	 * Boxed like interpose, so null means unset, which is neither 1 nor 0.
	 */
	public void setIsMulitiTask(Short isMulitiTask) {
		this.isMulitiTask = isMulitiTask;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public List<BpmExecPo> getSrcExecList() {
		return srcExecList;
	}

	/**
	 * Stored as given, not copied, and null unless a read or a caller fills it. Setting this list
	 * adds no BpmExecSeqPo rows; those are kept separately.
	 */
	public void setSrcExecList(List<BpmExecPo> srcExecList) {
		this.srcExecList = srcExecList;
	}
}
