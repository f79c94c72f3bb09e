/*
 * Reads the flow-trigger settings of one definition node: either all of them, or the one with a
 * given trigger key.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 触发流程 数据访问层实现
 */
@Repository
public class BpmTrigerFlowQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTrigerFlowPo> implements BpmTrigerFlowQueryDao {

	@Override
	public String getNamespace() {
		return BpmTrigerFlowPo.class.getName();
	}

	@Override
	public List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId) {
		return this.findByKey("findByDefIdAndNodeId", b().a("defId", defId).a("nodeId", nodeId).p());
	}

	@Override
	public BpmTrigerFlowPo getByDefIdNodeIdKey(String defId, String nodeId, String trigerFlowKey) {
		// Adds trigerFlowKey to the defId and nodeId keys used by findByDefIdAndNodeId, and
		// returns a single object rather than a list.
		return this.getByKey("getByDefIdNodeIdKey", b().a("defId", defId)
				.a("nodeId", nodeId)
				.a("trigerFlowKey", trigerFlowKey)
				.p());
	}
}
