package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

/**
 * 任务 数据访问接口
 */
public interface BpmTaskDao extends IDao<String, BpmTaskPo> {

	/**
	 * 根据关联的引擎任务ID删除任务。
	 */
	void delByTask(String taskId);

	/**
	 * 删除流程实例（ID列表）的任务。
	 */
	void delByInst(List<String> instIds);

	/**
	 * 删除父任务的子任务。
	 */
	void delByParent(String parentId);

	/**
	 * 更新任务的所属人。
	 */
	void updOwnerById(String taskId, String userId);

	/**
	 * 更新锁定人和锁定状态（BpmTaskPo.LOCK / UNLOCK）。
	 */
	void lock(String id, String lockUser, int lockState);

	/**
	 * 多实例驳回调整：refreshes the engine execution of the tasks under this execution.
	 */
	void multipleInstancesRejectAdjust(String parentId);

	/**
	 * 更新引擎流程实例下所有任务的挂起状态（BpmTaskPo.SUSPEND / UNSUSPEND）。
	 */
	void updateSuspendState(String bpmnInstId, int state);
}
