/*
 * Read-side data access for BpmExecPo records. It finds records by instance, node, status, task,
 * or the value passed as pId, each through a named statement.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmExecQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmExecPo> implements BpmExecQueryDao {
	@Override
	public String getNamespace() {
		return BpmExecPo.class.getName();
	}

	@SuppressWarnings("unchecked")
	@Override
	public BpmExecPo getInit(String instId) {
		// The getInit statement may return several rows. Only the first, in the order the
		// statement returns them, is kept, and an empty result gives null.
		List<BpmExecPo> bpmExecPos = findByKey("getInit", instId);
		return bpmExecPos.isEmpty() ? null : bpmExecPos.get(0);
	}

	@Override
	public BpmExecPo getByTaskId(String taskId) {
		// Delegates with a null status, so the one-argument form runs the same getByTaskId
		// statement with status null.
		return getByTaskId(taskId, null);
	}
	
	@Override
	public BpmExecPo getByTaskId(String taskId, Short status) {
		return getByKey("getByTaskId", b().a("taskId", taskId).a("status", status).p());
	}
	
	
	@Override
	public List<BpmExecPo> findByInstStatus(String procInstId, Short status){
		return this.findByKey("findByInstStatus", b().a("procInstId", procInstId).a("status", status).p());
		
	}

	@Override
	public List<BpmExecPo> findByInstNodeStatus(String procInstId, String nodeId, Short status){
		return this.findByKey("findByInstNodeStatus", b().a("procInstId", procInstId).a("nodeId", nodeId).a("status", status).p());
	}
	
	@Override
	public List<BpmExecPo> findByPId(String pId) {
		return this.findByKey("findByPId", pId);
	}

	@Override
	public List<BpmExecPo> findByInstNotZero(String procInstId) {
		return this.findByKey("findByInstNotZero", procInstId);
	}
}
