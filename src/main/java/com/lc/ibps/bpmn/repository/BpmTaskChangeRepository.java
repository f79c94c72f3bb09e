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
	 * Returns the status of the task's change assigned to the executor, optionally of one status, as a string.
	 */
	String getStatus(String taskId, String executor, String status);
	
	/**
	 * Each result row is a string-to-string map, not an entity.
	 */
	List<Map<String, String>> findUserByTask(String taskId, String status);
	
	/**
	 * Returns the change records of a task with the given status (e.g. "running").
	 */
	List<BpmTaskChangePo> findByTask(String taskId, String status);
}
