/*
 * Changes countersign rows: it deletes them by instance, and sets the task id, privilege or vote
 * result of rows picked by batch or task plus index.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 会签数据 数据访问实现
 */
@Repository
public class BpmTaskSignDaoImpl extends MyBatisDaoImpl<String, BpmTaskSignPo> implements BpmTaskSignDao {
	@Override
	public String getNamespace() {
		return BpmTaskSignPo.class.getName();
	}

	@Override
	public void delByInst(List<String> instIds) {
		// The id list itself is the parameter, unlike BpmTaskQueryDaoImpl.findByInst, which
		// supplies its list under the key list.
		this.deleteByKey("delByInst", instIds);
	}

	@Override
	public void updTaskId(String batch, Integer index, String taskId) {
		this.updateByKey("updTaskId", b().a("batch", batch).a("index", index).a("taskId", taskId).p());
	}

	@Override
	public void updPrivilege(String taskId, Integer index, boolean wholeBatch, String privilege) {
		// wholeBatch is sent as a flag alongside index, leaving the statement to choose its scope.
		this.updateByKey("updPrivilege", b().a("taskId", taskId).a("index", index).a("wholeBatch", wholeBatch)
				.a("privilege", privilege).p());
	}

	@Override
	public void updSignResult(String taskId, Integer index, String signResult) {
		// voteTime is stamped with the application server's clock at call time; the caller does
		// not supply it.
		this.updateByKey("updSignResult", b().a("taskId", taskId).a("index", index).a("signResult", signResult)
				.a("voteTime", new Date()).p());
	}
}
