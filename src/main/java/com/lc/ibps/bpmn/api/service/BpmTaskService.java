/*
 * Task lookups: the local task by id, its assignees in two shapes (maps or BpmIdentity objects),
 * and conversion of an engine task into a local task.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

import java.util.List;
import java.util.Map;

/**
 * 任务服务。
 */
public interface BpmTaskService {

	IBpmTask getByTaskId(String taskId);

	/**
	 * 任务的执行人，每项含id、name、type。
	 */
	List<Map<String, String>> getUserByTask(String taskId);

	List<BpmIdentity> getTaskAssginer(String taskId);

	/**
	 * 由引擎任务构造本地任务（不保存）。
	 */
	IBpmTask convertTask(BpmDelegateTask task);
}
