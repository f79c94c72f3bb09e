/*
 * Repository for ActHiTaskInst domain objects. Both newInstance overloads take the domain object
 * from AppUtil and attach a PO to it: a new empty one for the no-argument form, the supplied one
 * otherwise. The injected ActHiTaskInstQueryDao is returned from getQueryDao as the base class's
 * query source.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.ActHiTaskInst;
import com.lc.ibps.bpmn.persistence.dao.ActHiTaskInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;
import com.lc.ibps.bpmn.repository.ActHiTaskInstRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 历史任务实例表 资源库接口实现类
 */
@Repository
public class ActHiTaskInstRepositoryImpl extends AbstractRepository<String,ActHiTaskInstPo,ActHiTaskInst> implements ActHiTaskInstRepository  {	
	
	@Resource
	private ActHiTaskInstQueryDao actHiTaskInstQueryDao;
	@Override
	public ActHiTaskInst newInstance(){
		ActHiTaskInstPo po = new ActHiTaskInstPo();
		// AppUtil supplies the domain object; setData then binds the freshly created PO to it.
		ActHiTaskInst actHiTaskInst = AppUtil.getBean(ActHiTaskInst.class);
		actHiTaskInst.setData(po);
		return actHiTaskInst;
	}
	@Override
	public ActHiTaskInst newInstance(ActHiTaskInstPo po) {
		// Binds the PO the caller passes, so existing field values carry into the domain object.
		ActHiTaskInst actHiTaskInst =  AppUtil.getBean(ActHiTaskInst.class);
		actHiTaskInst.setData(po);
		return actHiTaskInst;
	}
	
	protected IQueryDao<String,ActHiTaskInstPo> getQueryDao(){
		return actHiTaskInstQueryDao;
	}


	
	
}
