/*
 * Reads task change records by task, optionally narrowed to one status, or across a list of
 * instances.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.List;

/**
 * 流程任务改派 数据访问接口
 */
public interface BpmTaskChangeQueryDao extends IQueryDao<String, BpmTaskChangePo> {

	/**
	 * 任务中改派给该执行人的记录的状态；给出status时只看该状态的记录。
	 */
	Object getStatus(String taskId, String executor, String status);

	/**
	 * 任务的改派记录；给出status时只取该状态的记录。
	 */
	List<BpmTaskChangePo> findByTask(String taskId, String status);

	/**
	 * Takes a list of instance ids, so one call covers several instances.
	 */
	List<BpmTaskChangePo> findByInst(List<String> instList);
}
