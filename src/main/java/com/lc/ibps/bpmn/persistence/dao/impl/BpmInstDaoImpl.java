/*
 * Write-side data access for BpmInstPo records. Beyond the inherited operations, it writes history
 * rows from the same PO through separate named statements. It also runs status and forbidden-flag
 * updates with small parameter maps.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmInstDaoImpl extends MyBatisDaoImpl<String, BpmInstPo> implements BpmInstDao {
	@Override
	public String getNamespace() {
		return BpmInstPo.class.getName();
	}

	@Override
	public void createHistory(BpmInstPo po){
		// createHistory and updateHistory take the same BpmInstPo type as create and update, but
		// run their own named statements.
		this.createByKey("createHistory", po);
	}

	@Override
	public void updateHistory(BpmInstPo po){
		this.updateByKey("updateHistory", po);
	}

	@Override
	public void updateStatusById(String id, String status) {
		this.updateByKey("updateStatusById", b().a("id", id).a("status", status).p());
	}

	@Override
	public void updateStatusByInstId(String bpmnInstId, String status) {
		// The method name differs from its statement key, updateStatusByInstanceId. The forbidden
		// updates below differ the same way, using the keys updForbiddenByDefKey and
		// updForbiddenByInstId.
		this.updateByKey("updateStatusByInstanceId", b().a("bpmnInstId", bpmnInstId).a("status", status).p());
	}

	@Override
	public void updateForbiddenByDefKey(String defKey, Integer isForbidden) {
		this.updateByKey("updForbiddenByDefKey", b().a("isForbidden", isForbidden).a("defKey", defKey).p());
	}

	@Override
	public void updateForbiddenByInstId(String id, Integer isForbidden) {
		this.updateByKey("updForbiddenByInstId", b().a("isForbidden", isForbidden).a("id", id).p());
	}
}
