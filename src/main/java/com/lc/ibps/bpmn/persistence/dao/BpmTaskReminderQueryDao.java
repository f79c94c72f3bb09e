package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import java.util.List;

/**
 * 任务催办 数据访问接口
 */
public interface BpmTaskReminderQueryDao extends IQueryDao<String, BpmTaskReminderPo> {

	/**
	 * 流程定义的催办；nodeId为空时取所有节点的。
	 */
	List<BpmTaskReminderPo> findByDefIdAndNodeId(String procDefId, String nodeId);
}
