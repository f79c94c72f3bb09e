/*
 * Write-side access for task reminder settings, adding a delete scoped to one process definition
 * and node.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import org.springframework.stereotype.Repository;

/**
 * 任务催办 数据访问层实现
 */
@Repository
public class BpmTaskReminderDaoImpl extends MyBatisDaoImpl<String, BpmTaskReminderPo> implements BpmTaskReminderDao {

	@Override
	public String getNamespace() {
		return BpmTaskReminderPo.class.getName();
	}

	@Override
	public void deleteByProcNodeId(String procDefId, String nodeId) {
		// Both ids are supplied together. The key names match those used by findByDefIdAndNodeId
		// in the reminder query class.
		this.deleteByKey("deleteByProcNodeId", b().a("procDefId", procDefId).a("nodeId", nodeId).p());
	}
}
