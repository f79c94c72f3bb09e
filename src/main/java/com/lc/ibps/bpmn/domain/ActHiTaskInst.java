/*
 * Prototype-scoped, transactional domain object for history task instances. init passes the
 * injected ActHiTaskInstDao to AbstractDomain, and all persistence then runs through the inherited
 * operations.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.ActHiTaskInstDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 历史任务节点实例 
 * <br>
 */
@Transactional
@Scope("prototype")
public class ActHiTaskInst extends AbstractDomain<String, ActHiTaskInstPo>{

	@Resource
	private ActHiTaskInstDao actHiTaskInstDao;
	
	@Override
	protected void init() {
		setDao(actHiTaskInstDao);
	}
	
}
