/*
 * Domain object for trigger parameters. It has no logic of its own and uses the inherited
 * AbstractDomain operations over the DAO bound in init.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 触发参数 领域对象
 */
@Service
@Scope("prototype")
public class BpmTrigerParam extends AbstractDomain<String, BpmTrigerParamPo> {

	@Override
	protected void init() {
		setDao(AppUtil.getBean(BpmTrigerParamDao.class));
	}
}
