/*
 * Declares the repository contract for task reminder settings with String ids. It adds lookups by
 * definition, or by definition and node, a start-time query for a node in one instance, and a
 * reordering of node definitions.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmTaskReminder;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface BpmTaskReminderRepository extends IRepository<String, BpmTaskReminderPo,BpmTaskReminder>{


	/**
	 * Takes the node definitions and a node id and returns a list of node definitions; the input
	 * list type is also the output type.
	 */
	List<IBpmNodeDefine>  wrapNodeForCurFirst(List<IBpmNodeDefine> nodeDefineList, String nodeId);
	
	List<BpmTaskReminderPo> findByDefIdAndNodeId(String defId, String nodeId);
	
	/**
	 * 用于获取 任务所在的开始时间
	 * @param defId
	 * @param nodeId
	 * @param instanceId
	 * @return
	 */
	Date getRelStartTime(String defId, String nodeId,String instanceId);
	
	/**
	 * Returns a Set, so a user reached through more than one path appears only once.
	 */
	Set<String> findUserSetByTask(BpmTaskPo task);
	
	List<BpmTaskReminderPo> findByDefId(String defId);
}
