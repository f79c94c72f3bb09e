/*
 * Repository for task reminder records: it wraps rows in BpmTaskReminderRec domain objects and
 * serves counts and the last record from the query DAO, with both count methods sharing one DAO
 * query.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskReminderRec;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 任务催办记录 资源库实现类
 */
@Repository
public class BpmTaskReminderRecRepositoryImpl extends AbstractRepository<String, BpmTaskReminderRecPo, BpmTaskReminderRec> implements BpmTaskReminderRecRepository {

	@Resource
	private BpmTaskReminderRecQueryDao bpmTaskReminderRecQueryDao;

	@Override
	public BpmTaskReminderRec newInstance() {
		// Delegates with a fresh empty row.
		return newInstance(new BpmTaskReminderRecPo());
	}

	@Override
	public BpmTaskReminderRec newInstance(BpmTaskReminderRecPo po) {
		BpmTaskReminderRec bpmTaskReminderRec = AppUtil.getBean(BpmTaskReminderRec.class);
		bpmTaskReminderRec.setData(po);
		return bpmTaskReminderRec;
	}

	@Override
	protected IQueryDao<String, BpmTaskReminderRecPo> getQueryDao() {
		return bpmTaskReminderRecQueryDao;
	}

	@Override
	public int getAmountByUserTaskId(String defId, String instanceId, int remindType) {
		// The int reminder type is narrowed to short, so a value outside the short range wraps;
		// for example, 65537 becomes 1.
		return bpmTaskReminderRecQueryDao.countByInst(defId, instanceId, (short) remindType);
	}

	@Override
	public int getAmountByTaskId(String instanceId, Short remindType) {
		// Same count query, with null passed as the definition id.
		return bpmTaskReminderRecQueryDao.countByInst(null, instanceId, remindType);
	}

	@Override
	public BpmTaskReminderRecPo getLastReminderRec(String defId, String nodeId) {
		// The record that the DAO's getLast picks for a definition and node.
		return bpmTaskReminderRecQueryDao.getLast(defId, nodeId);
	}
}
