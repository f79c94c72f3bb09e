/*
 * Repository for link rows between executions, each naming a source and a target execution; the
 * row type doubles as the domain type, and the three finders pass straight to the query DAO,
 * finding links by target, by source, or by the source's process execution.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程流向 资源库实现类
 */
@Repository
public class BpmExecSeqRepositoryImpl extends AbstractRepository<String, BpmExecSeqPo, BpmExecSeqPo> implements BpmExecSeqRepository {

	@Resource
	private BpmExecSeqQueryDao bpmExecSeqQueryDao;

	@Override
	public BpmExecSeqPo newInstance() {
		return new BpmExecSeqPo();
	}

	@Override
	public BpmExecSeqPo newInstance(BpmExecSeqPo po) {
		return po;
	}

	@Override
	protected IQueryDao<String, BpmExecSeqPo> getQueryDao() {
		return bpmExecSeqQueryDao;
	}

	@Override
	public List<BpmExecSeqPo> findByTargetExecId(String targetExecId) {
		// Same DAO lookup that BpmExecRepositoryImpl uses to fill an execution's source list.
		return bpmExecSeqQueryDao.findByTargetExecId(targetExecId);
	}

	@Override
	public List<BpmExecSeqPo> findBySrcExecId(String srcExecId) {
		return bpmExecSeqQueryDao.findBySrcExecId(srcExecId);
	}

	@Override
	public List<BpmExecSeqPo> findBySrcProcExecId(String srcProcExecId) {
		return bpmExecSeqQueryDao.findBySrcProcExecId(srcProcExecId);
	}
}
