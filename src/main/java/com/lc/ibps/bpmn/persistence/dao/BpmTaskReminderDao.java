package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

/**
 * 任务催办 数据访问接口
 */
public interface BpmTaskReminderDao extends IDao<String, BpmTaskReminderPo> {

	/**
	 * 删除流程定义中一个节点的催办；nodeId为空时删除整个定义的催办。
	 */
	void deleteByProcNodeId(String procDefId, String nodeId);
}
