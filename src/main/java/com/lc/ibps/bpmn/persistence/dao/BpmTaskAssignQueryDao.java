/*
 * Reads task assignment rows by task, by a list of instances, or by task, executor and type
 * together.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

/**
 * 任务分配人员 查询接口
 */
public interface BpmTaskAssignQueryDao extends IQueryDao<String, BpmTaskAssignPo> {

	List<BpmTaskAssignPo> getByTask(String taskId);

	List<BpmTaskAssignPo> getByInst(List<String> instIds);

	/**
	 * Returns a single row rather than a list for the task, executor and type combination.
	 */
	BpmTaskAssignPo getByTaskExeType(String taskId, String executorId, String type);

	/**
	 * 符合条件的执行者ID（去重）。
	 */
	List<String> queryALLExecutor(QueryFilter queryFilter);

	/**
	 * 组作为执行者的分配数。
	 */
	Integer countGroup(String groupId);
}
