/*
 * Write-side changes to task records: deletion by task, by a list of instances or by parent, and
 * updates to owner, lock, suspend state and a reject adjustment keyed by parent. Each change runs
 * one mapped statement named by key, with either a bare value or keyed values.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 任务 数据访问层实现
 * 
 */
@Repository
public class BpmTaskDaoImpl extends MyBatisDaoImpl<String, BpmTaskPo> implements BpmTaskDao {
	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace() {
		return BpmTaskPo.class.getName();
	}

	@Override
	public void delByTask(String taskId) {
		this.deleteByKey("delByTask", taskId);
	}

	@Override
	public void delByInst(List<String> instIds) {
		// The instance id list itself is the parameter, as in the assignee DAO's delByInst.
		this.deleteByKey("delByInst", instIds);
	}

	@Override
	public void delByParent(String parentId) {
		this.deleteByKey("delByParent", parentId);
	}

	@Override
	public void updOwnerById(String taskId, String userId) {
		this.updateByKey("updOwnerById",b().a("id", taskId).a("ownerId", userId).p());
	}

	@Override
	public void lock(String id, String lockUser, int lockState) {
		// The lock user and int lock state are written for the task with this id.
		this.updateByKey("lockById", b().a("id", id).a("lockUser", lockUser).a("lockState", lockState).p());
	}

	@Override
	public void multipleInstancesRejectAdjust(String parentId) {
		this.updateByKey("multipleInstancesRejectAdjust", parentId);
	}

	@Override
	public void updateSuspendState(String bpmnInstId, int state) {
		// The update is keyed by bpmnInstId, not by a task id, and state is passed as an int.
		this.updateByKey("updateSuspendState", b().a("bpmnInstId", bpmnInstId).a("state", state).p());
	}

}
