/*
 * Reads the reminder settings configured on one node of one process definition.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 任务催办 数据访问层实现
 */
@Repository
public class BpmTaskReminderQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskReminderPo> implements BpmTaskReminderQueryDao {

	@Override
	public String getNamespace() {
		return BpmTaskReminderPo.class.getName();
	}

	@Override
	public List<BpmTaskReminderPo> findByDefIdAndNodeId(String procDefId, String nodeId) {
		// Uses the same procDefId and nodeId keys as deleteByProcNodeId in BpmTaskReminderDaoImpl,
		// so both statements receive identically named parameters.
		return this.findByKey("findByDefIdAndNodeId", b().a("procDefId", procDefId).a("nodeId", nodeId).p());
	}
}
