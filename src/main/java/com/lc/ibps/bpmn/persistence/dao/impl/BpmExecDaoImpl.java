/*
 * Write-side data access for BpmExecPo records. It stamps a creation time on insert and deletes a
 * list of ids one by one. It also runs named update and delete statements with parameters built
 * from instance, node and status values.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmExecDaoImpl extends MyBatisDaoImpl<String, BpmExecPo> implements BpmExecDao {
	@Override
	public String getNamespace() {
		return BpmExecPo.class.getName();
	}

	@Override
	public void create(BpmExecPo po) {
		// The creation time is set to the current time before the insert, overwriting any value
		// already on the PO.
		po.setCreateTime(new Date());
		super.create(po);
	}

	@Override
	public void removeActRuExecution(String bpmnInstId, List<String> nodeIds, String notIncludeExecuteIds) {
		deleteByKey("removeActRuExecution", b().a("bpmnInstId", bpmnInstId).a("actIds", nodeIds).a("notIncludeExecuteIds", notIncludeExecuteIds).p());
	}

	@Override
	public void removeByIds(List<String> ids) {
		// Each id goes through this.delete in its own call; an empty list deletes nothing.
		for(String id : ids){
			this.delete(id);
		}
	}

	@Override
	public void cancelExec(String instId, String nodeId, Short execStatus) {
		updateByKey("cancelExec", b().a("instId", instId).a("nodeId", nodeId).a("execStatus", execStatus).p());
	}

	@Override
	public void updateByParentInstId(String instId, String newInstId) {
		// The current instance id is passed as procInstId and the new one as parentProcInstId.
		updateByKey("updateByParentInstId", b().a("procInstId", instId).a("parentProcInstId", newInstId).p());
	}
}
