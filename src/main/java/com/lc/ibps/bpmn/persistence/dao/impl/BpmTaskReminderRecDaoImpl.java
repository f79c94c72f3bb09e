/*
 * Write-side access for reminder records, using inherited operations only. It shares the
 * BpmTaskReminderRecPo namespace with BpmTaskReminderRecQueryDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import org.springframework.stereotype.Repository;

/**
 * 任务催办记录 数据访问层实现
 */
@Repository
public class BpmTaskReminderRecDaoImpl extends MyBatisDaoImpl<String, BpmTaskReminderRecPo> implements BpmTaskReminderRecDao {

	@Override
	public String getNamespace() {
		return BpmTaskReminderRecPo.class.getName();
	}
}
