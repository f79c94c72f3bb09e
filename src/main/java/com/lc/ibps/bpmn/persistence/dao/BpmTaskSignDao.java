/*
 * Writes countersign records: deletes them across a list of instances and updates the task id,
 * privilege or result in place, narrowed by batch, sequence index or task.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

/**
 * 会签数据 数据访问接口
 */
public interface BpmTaskSignDao extends IDao<String, BpmTaskSignPo> {

	/**
	 * Deletes the records of every listed instance in one call.
	 */
	void delByInst(List<String> instIds);

	/**
	 * 串行会签：把任务ID记到批次中序号为 index 的记录上。
	 */
	void updTaskId(String batch, Integer index, String taskId);

	/**
	 * 更新任务的会签记录的特权；index 为空时不按序号过滤，wholeBatch 为真时更新任务所在的整个批次。
	 */
	void updPrivilege(String taskId, Integer index, boolean wholeBatch, String privilege);

	/**
	 * 在任务的会签记录上记下会签结果和时间；index 为空时不按序号过滤。
	 */
	void updSignResult(String taskId, Integer index, String signResult);
}
