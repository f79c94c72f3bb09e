package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.List;
import java.util.Map;

public interface BpmTaskChangeRepository extends IRepository<String, BpmTaskChangePo,BpmTaskChange>{

	/**
	 * 返回带级联的实体
	 * @param id
	 * @return
	 */
	BpmTaskChangePo loadCascade(String id);

	/**
	 * Returns the status of one task, user and change record as a string.
	 */
	String getStatus(String taskId, String userId,String changeId);
	
	/**
	 * Each result row is a string-to-string map, not an entity.
	 */
	List<Map<String, String>> findUserByTask(String defId,String userId);
	
	/**
	 * Returns change records for a change user and an assignment id.
	 */
	List<BpmTaskChangePo> findByTask(String changeUserId,String assignId);
}
