/*
 * Reads the parameters of triggered flows and wraps rows as BpmTrigerParam domain objects. As
 * BpmUtil.trigerFlow uses them, each parameter maps a source attribute of the current business
 * data to a target attribute of the started flow.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerParam;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 触发参数 资源库实现类
 */
@Repository
public class BpmTrigerParamRepositoryImpl extends AbstractRepository<String, BpmTrigerParamPo, BpmTrigerParam> implements BpmTrigerParamRepository {

	@Resource
	private BpmTrigerParamQueryDao bpmTrigerParamQueryDao;

	@Override
	public BpmTrigerParam newInstance() {
		return newInstance(new BpmTrigerParamPo());
	}

	@Override
	public BpmTrigerParam newInstance(BpmTrigerParamPo po) {
		// The domain object is taken from the application context and given the po as its data;
		// the no-argument form passes an empty po.
		BpmTrigerParam bpmTrigerParam = AppUtil.getBean(BpmTrigerParam.class);
		bpmTrigerParam.setData(po);
		return bpmTrigerParam;
	}

	@Override
	protected IQueryDao<String, BpmTrigerParamPo> getQueryDao() {
		return bpmTrigerParamQueryDao;
	}

	@Override
	public List<BpmTrigerParamPo> findByMainId(String trigerId) {
		// The argument is the id of a BpmTrigerFlowPo, as BpmUtil.trigerFlow passes flow.getId().
		return bpmTrigerParamQueryDao.findByMainId(trigerId);
	}
}
