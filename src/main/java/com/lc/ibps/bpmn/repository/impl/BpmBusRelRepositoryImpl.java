/*
 * Implements the business-link repository. The factory methods take a BpmBusRel bean from the
 * Spring context and bind a Po. Both lookups pass their arguments unchanged to BpmBusRelQueryDao.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmBusRel;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程业务关联 资源库实现类
 */
@Repository
public class BpmBusRelRepositoryImpl extends AbstractRepository<String, BpmBusRelPo, BpmBusRel> implements BpmBusRelRepository {

	@Resource
	private BpmBusRelQueryDao bpmBusRelQueryDao;

	@Override
	public BpmBusRel newInstance() {
		BpmBusRel bpmBusRel = AppUtil.getBean(BpmBusRel.class);
		// Starts from an empty Po, so the bean never holds null data.
		bpmBusRel.setData(new BpmBusRelPo());
		return bpmBusRel;
	}

	@Override
	public BpmBusRel newInstance(BpmBusRelPo po) {
		BpmBusRel bpmBusRel = AppUtil.getBean(BpmBusRel.class);
		bpmBusRel.setData(po);
		return bpmBusRel;
	}

	@Override
	protected IQueryDao<String, BpmBusRelPo> getQueryDao() {
		// Supplies the DAO behind the generic reads inherited from AbstractRepository.
		return bpmBusRelQueryDao;
	}

	@Override
	public BpmBusRelPo getByBusKey(String businessKey, String formIdentify) {
		// formIdentify is passed as received, even when null or empty. How an empty value widens
		// the match to the business key alone is left to the DAO query.
		return bpmBusRelQueryDao.getByBusKey(businessKey, formIdentify);
	}

	@Override
	public List<BpmBusRelPo> getByInst(String procInstId) {
		// The instance ID goes straight to the DAO, and its list is returned as is.
		return bpmBusRelQueryDao.getByInst(procInstId);
	}
}
