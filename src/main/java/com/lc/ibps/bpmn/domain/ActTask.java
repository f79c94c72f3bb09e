/*
 * Prototype-scoped, transactional domain object for ActTaskPo rows. init hands the injected
 * ActTaskDao to AbstractDomain, and every operation is inherited from the base class.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * <pre>
 * 描述：ActTask 领域对象
 * </pre>
 */
@Transactional
@Scope("prototype")
public class ActTask extends AbstractDomain<String, ActTaskPo>{
	@Resource
	private ActTaskDao actTaskDao;
	
	@Override
	protected void init() {
		setDao(actTaskDao);
	}
	
}
