/*
 * Implements the common-phrase repository. The factory methods take a BpmCommonStatment bean from
 * the Spring context and bind a Po. Both finders hand their four arguments, in the same order, to
 * BpmCommonStatmentQueryDao.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程常用语 资源库实现类
 */
@Repository
public class BpmCommonStatmentRepositoryImpl extends AbstractRepository<String, BpmCommonStatmentPo, BpmCommonStatment> implements BpmCommonStatmentRepository {

	@Resource
	private BpmCommonStatmentQueryDao bpmCommonStatmentQueryDao;

	@Override
	public BpmCommonStatment newInstance() {
		// Each call asks the context for a bean and gives it a new, empty Po.
		BpmCommonStatment bpmCommonStatment = AppUtil.getBean(BpmCommonStatment.class);
		bpmCommonStatment.setData(new BpmCommonStatmentPo());
		return bpmCommonStatment;
	}

	@Override
	public BpmCommonStatment newInstance(BpmCommonStatmentPo po) {
		// The caller's Po is bound as given, with no copy.
		BpmCommonStatment bpmCommonStatment = AppUtil.getBean(BpmCommonStatment.class);
		bpmCommonStatment.setData(po);
		return bpmCommonStatment;
	}

	@Override
	protected IQueryDao<String, BpmCommonStatmentPo> getQueryDao() {
		// Supplies the DAO behind the generic reads inherited from AbstractRepository.
		return bpmCommonStatmentQueryDao;
	}

	@Override
	public List<BpmCommonStatmentPo> findByParams(String action, String createBy, String value, String isDefault) {
		// A null value or isDefault is passed through unchanged; the DAO query treats null as no
		// limit on that field.
		return bpmCommonStatmentQueryDao.findByParams(action, createBy, value, isDefault);
	}

	@Override
	public List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action, String createBy, String id, String isDefault) {
		// The id here is the phrase to leave out of the result; all four arguments go to the DAO
		// unchecked.
		return bpmCommonStatmentQueryDao.findCommonByActionIsDefaultId(action, createBy, id, isDefault);
	}
}
