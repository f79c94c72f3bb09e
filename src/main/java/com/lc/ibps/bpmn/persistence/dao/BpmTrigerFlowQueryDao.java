/*
 * Reads the flows triggered from a process definition, for one node or for the whole definition.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

/**
 * 触发流程 数据访问接口
 */
public interface BpmTrigerFlowQueryDao extends IQueryDao<String, BpmTrigerFlowPo> {

	/**
	 * 流程定义的触发流程；nodeId为空时取所有节点的。
	 */
	List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId);

	/**
	 * Returns a single row, picked by definition, node and trigger key together.
	 */
	BpmTrigerFlowPo getByDefIdNodeIdKey(String defId, String nodeId, String trigerFlowKey);
}
