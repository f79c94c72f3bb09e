package com.lc.ibps.bpmn.api.service;

/**
 * 任务管理服务。
 */
public interface BpmTaskManagerService {

	/**
	 * 人工结束任务所在的整个流程。
	 * @param taskIds		逗号分隔的任务ID
	 * @param reserved		未用
	 * @param opinion		意见
	 * @param operatorId	操作人
	 */
	void endProcessByTaskIds(String taskIds, String reserved, String opinion, String operatorId) throws Exception;
}
