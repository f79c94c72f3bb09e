/*
 * Repository for ActExecution domain objects. Each newInstance pairs a domain object obtained from
 * AppUtil with a persistence PO, either a fresh empty one or the caller's. Reads go through the
 * injected ActExecutionQueryDao, which getQueryDao hands to the AbstractRepository base.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程正在流转的执行对象 资源库接口实现类
 */
@Repository
public class ActExecutionRepositoryImpl extends AbstractRepository<String,ActExecutionPo,ActExecution> implements ActExecutionRepository  {	
	
	@Resource
	private ActExecutionQueryDao actExecutionQueryDao;
	@Override
	public ActExecution newInstance(){
		ActExecutionPo po = new ActExecutionPo();
		// The domain object is obtained from AppUtil rather than built with new, and the empty PO
		// becomes its data through setData.
		ActExecution actExecution = AppUtil.getBean(ActExecution.class);
		actExecution.setData(po);
		return actExecution;
	}
	@Override
	public ActExecution newInstance(ActExecutionPo po) {
		// Wraps the caller's PO instead of creating one, so the domain object starts from the data
		// already in that PO.
		ActExecution actExecution =  AppUtil.getBean(ActExecution.class);
		actExecution.setData(po);
		return actExecution;
	}
	
	protected IQueryDao<String,ActExecutionPo> getQueryDao(){
		return actExecutionQueryDao;
	}


	
	
}
