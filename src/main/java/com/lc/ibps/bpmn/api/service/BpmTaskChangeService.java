package com.lc.ibps.bpmn.api.service;

/**
 * 任务转办（变更）服务。
 */
public interface BpmTaskChangeService {

	/**
	 * 返回任务的变更记录的文本，没有时为空数组。
	 */
	String findByTask(String taskId, String status);
}
