/*
 * Domain object for notice receiver rows with no behavior of its own; init looks up the receiver
 * DAO from the application context and passes it to AbstractDomain through setDao.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程操作通知接收人 领域对象
 */
@Service
@Scope("prototype")
public class BpmOperNotifyRecer extends AbstractDomain<String, BpmOperNotifyRecerPo> {

	@Override
	protected void init() {
		setDao(AppUtil.getBean(BpmOperNotifyRecerDao.class));
	}
}
