/*
 * Reads reminder records: a count per definition, instance and reminder type, and a single record
 * for a definition node.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import org.springframework.stereotype.Repository;

/**
 * 任务催办记录 数据访问层实现
 */
@Repository
public class BpmTaskReminderRecQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskReminderRecPo> implements BpmTaskReminderRecQueryDao {

	@Override
	public String getNamespace() {
		return BpmTaskReminderRecPo.class.getName();
	}

	@Override
	public int countByInst(String procDefId, String procInstId, Short remindType) {
		Integer count = this.getOne("countByInst", b().a("procDefId", procDefId)
				.a("procInstId", procInstId)
				.a("remindType", remindType)
				.p());
		// A null count becomes 0. Returning the Integer directly would throw NullPointerException
		// when it is unboxed to int.
		return count == null ? 0 : count;
	}

	@Override
	public BpmTaskReminderRecPo getLast(String procDefId, String nodeId) {
		// Returns one object. Here nodeId pairs with procDefId, whereas countByInst filters by
		// instance.
		return this.getByKey("getLast", b().a("procDefId", procDefId).a("nodeId", nodeId).p());
	}
}
