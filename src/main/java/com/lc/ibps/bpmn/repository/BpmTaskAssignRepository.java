/*
 * Declares the repository contract for task executor assignments with String ids. It adds lookups
 * by task, by task with execution and action types, and by a batch of instance ids, plus a
 * filtered executor query and a group count.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

public interface BpmTaskAssignRepository extends IRepository<String, BpmTaskAssignPo,BpmTaskAssign>{

	/**
	 * 根据任务ID查询执行者。
	 * 
	 * @param taskId
	 * @return
	 */
	List<BpmTaskAssignPo> getByTask(String taskId);
	
	/**
	 * 根据任务ID查询执行者。
	 * 
	 * @param taskId
	 * @param exeType
	 * @param actType
	 * @return
	 */
	BpmTaskAssignPo getByTaskExeType(String taskId, String exeType, String actType);

	/**
	 * Takes a list of instance ids, so one call covers several instances instead of one query per
	 * instance.
	 */
	List<BpmTaskAssignPo> getByInst(List<String> instlist);
	
	/**
	 * Returns plain executor strings rather than POs, shaped by the QueryFilter's conditions.
	 */
	List<String> queryALLExecutor(QueryFilter queryFilter);
	
	 Integer countGroup(String groupId);
}
