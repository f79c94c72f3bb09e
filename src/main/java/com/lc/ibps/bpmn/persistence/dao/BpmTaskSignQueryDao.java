package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

/**
 * 会签数据 查询接口。Each argument left null is not filtered on; rows come in creation order.
 */
public interface BpmTaskSignQueryDao extends IQueryDao<String, BpmTaskSignPo> {

	/**
	 * A null index keeps every position in the batch, per the interface note.
	 */
	List<BpmTaskSignPo> findByInstNode(String instId, String nodeId, String batch, Integer index);

	/**
	 * A null voterId keeps every voter of the task.
	 */
	List<BpmTaskSignPo> findByTask(String taskId, Integer index, String voterId);
}
