/*
 * Reads the executors of a task change.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import java.util.List;

/**
 * 流程任务改派执行人 数据访问接口
 */
public interface BpmTaskChangeAssignQueryDao extends IQueryDao<String, BpmTaskChangeAssignPo> {

	/**
	 * Keyed by the same parent id that BpmTaskChangeAssignDao.deleteByMainId takes.
	 */
	List<BpmTaskChangeAssignPo> findByMainId(String mainId);
}
