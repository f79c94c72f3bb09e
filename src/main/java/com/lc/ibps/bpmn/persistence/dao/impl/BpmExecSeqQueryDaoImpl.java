/*
 * Read-side data access for BpmExecSeqPo records. Each of its three finders passes a single
 * execution id to a named statement and returns a list: by target execution, by source execution
 * and by source process execution.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmExecSeqQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmExecSeqPo> implements BpmExecSeqQueryDao {
	@Override
	public String getNamespace() {
		return BpmExecSeqPo.class.getName();
	}

	@Override
	public List<BpmExecSeqPo> findByTargetExecId(String targetExecId) {
		return this.findByKey("findByTargetExecId", targetExecId);
	}

	@Override
	public List<BpmExecSeqPo> findBySrcExecId(String srcExecId) {
		return this.findByKey("findBySrcExecId", srcExecId);
	}
	@Override
	public List<BpmExecSeqPo> findBySrcProcExecId(String srcProcExecId) {
		
		return this.findByKey("findBySrcProcExecId", srcProcExecId);
	}

}
