/*
 * Domain object for reminder records. It has no logic of its own and relies on the inherited
 * AbstractDomain operations over the DAO bound in init.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 任务催办记录 领域对象
 */
@Service
@Scope("prototype")
public class BpmTaskReminderRec extends AbstractDomain<String, BpmTaskReminderRecPo> {

	@Override
	protected void init() {
		setDao(AppUtil.getBean(BpmTaskReminderRecDao.class));
	}
}
