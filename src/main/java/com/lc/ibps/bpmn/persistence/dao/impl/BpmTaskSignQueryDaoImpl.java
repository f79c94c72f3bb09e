/*
 * Both lookups run the same findByParams statement with different key sets: one by instance, node,
 * batch and index, the other by task, index and voter.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 会签数据 查询实现
 */
@Repository
public class BpmTaskSignQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskSignPo> implements BpmTaskSignQueryDao {
	@Override
	public String getNamespace() {
		return BpmTaskSignPo.class.getName();
	}

	@Override
	public List<BpmTaskSignPo> findByInstNode(String instId, String nodeId, String batch, Integer index) {
		// Besides instance and node, batch and index are supplied too. The instance goes under the
		// key instId rather than procInstId.
		return this.findByKey("findByParams", b().a("instId", instId).a("nodeId", nodeId).a("batch", batch)
				.a("index", index).p());
	}

	@Override
	public List<BpmTaskSignPo> findByTask(String taskId, Integer index, String voterId) {
		return this.findByKey("findByParams", b().a("taskId", taskId).a("index", index).a("voterId", voterId).p());
	}
}
