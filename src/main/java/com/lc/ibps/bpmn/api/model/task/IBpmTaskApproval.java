package com.lc.ibps.bpmn.api.model.task;

import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;

import java.util.Date;
import java.util.List;

/**
 * One approval record of a node: who could handle it, who did, and when.
 */
public interface IBpmTaskApproval {

	String getTaskName();

	String getTaskKey();

	String getProcDefId();

	String getProcInstId();

	String getSupInstId();

	Date getCreateTime();

	Date getCompleteTime();

	/** The qualified executors as stored, a JSON array of {id, type[, name]}. */
	String getQualfieds();

	List<QualifiedExecutor> getQualifiedExecutor();

	/**
	 * Sets the parsed list only. The JSON from getQualfieds is a separate value.
	 */
	void setQualifiedExecutor(List<QualifiedExecutor> qualifiedExecutor);

	String getAuditor();

	String getAuditorName();
}
