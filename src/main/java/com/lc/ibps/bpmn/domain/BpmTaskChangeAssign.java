/*
 * Domain object for task reassignment records. It adds no behaviour of its own: every operation
 * comes from AbstractDomain and works through the DAO that init binds.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程任务改派执行人 领域对象
 */
@Service
@Scope("prototype")
public class BpmTaskChangeAssign extends AbstractDomain<String, BpmTaskChangeAssignPo> {

	@Override
	protected void init() {
		setDao(AppUtil.getBean(BpmTaskChangeAssignDao.class));
	}
}
