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

	/**
	 * Sequences whose target matches the given id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<BpmExecSeqPo> findByTargetExecId(String tagetInstId) {
		return (List<BpmExecSeqPo>) this.findByKey("findByTargetExecId", tagetInstId);
	}

	/**
	 * Sequences whose source matches the given id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<BpmExecSeqPo> findBySrcExecId(String srcInstId) {
		return (List<BpmExecSeqPo>) this.findByKey("findBySrcExecId", srcInstId);
	}
	/**
	 * Sequences matching the source process id.
	 */
	@Override
	public List<BpmExecSeqPo> findBySrcProcExecId(String srcProcInstId) {
		
		return this.findByKey("findBySrcProcExecId", srcProcInstId);
	}

}
