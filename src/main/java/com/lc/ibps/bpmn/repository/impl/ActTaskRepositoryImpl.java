/*
 * Repository for ActTask domain objects. newInstance obtains the domain object through AppUtil and
 * attaches either a new empty ActTaskPo or the given one. getQueryDao exposes the injected
 * ActTaskQueryDao to the AbstractRepository base.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.ActTask;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;
import com.lc.ibps.bpmn.repository.ActTaskRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程任务表 资源库接口实现类
 */
@Repository
public class ActTaskRepositoryImpl extends AbstractRepository<String,ActTaskPo,ActTask> implements ActTaskRepository  {	
	
	@Resource
	private ActTaskQueryDao actTaskQueryDao;
	@Override
	public ActTask newInstance(){
		ActTaskPo po = new ActTaskPo();
		// The domain object comes from AppUtil, not a constructor, and receives the new PO through
		// setData.
		ActTask actTask = AppUtil.getBean(ActTask.class);
		actTask.setData(po);
		return actTask;
	}
	@Override
	public ActTask newInstance(ActTaskPo po) {
		// The given PO is bound as it is, without a fresh one being created.
		ActTask actTask =  AppUtil.getBean(ActTask.class);
		actTask.setData(po);
		return actTask;
	}
	
	protected IQueryDao<String,ActTaskPo> getQueryDao(){
		return actTaskQueryDao;
	}


	
	
}
