package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

/**
 * 任务催办记录 数据访问接口
 */
public interface BpmTaskReminderRecQueryDao extends IQueryDao<String, BpmTaskReminderRecPo> {

	/**
	 * 实例中某类催办的次数；procDefId为空时不按定义过滤。
	 */
	int countByInst(String procDefId, String procInstId, Short remindType);

	/**
	 * 流程定义中一个节点最近的催办记录。
	 */
	BpmTaskReminderRecPo getLast(String procDefId, String nodeId);
}
