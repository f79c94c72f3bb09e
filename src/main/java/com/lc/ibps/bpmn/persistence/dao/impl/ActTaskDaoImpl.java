package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import org.springframework.stereotype.Repository;

/**
 * Writes the engine's ACT_RU_TASK, namespaced by ActTaskPo.
 */
@Repository
public class ActTaskDaoImpl extends MyBatisDaoImpl<String, ActTaskPo> implements ActTaskDao {
	@Override
	public String getNamespace() {
		return ActTaskPo.class.getName();
	}

	/**
	 * Moves the tasks of the execution, and of its child executions, onto the instance's root
	 * execution. The caller (BpmExecUtil) passes an execution id.
	 */
	@Override
	public void multipleInstancesRejectAdjust(String execId) {
		// An update, not a delete: the tasks keep their ids and only change execution.
		updateByKey("multipleInstancesRejectAdjust", execId);
	}
}
