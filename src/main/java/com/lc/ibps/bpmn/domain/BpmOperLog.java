package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程操作记录 领域对象
 */
@Service
@Scope("prototype")
public class BpmOperLog extends AbstractDomain<String, BpmOperLogPo> {
	private BpmOperLogQueryDao bpmOperLogQueryDao = null;

	@Override
	protected void init() {
		bpmOperLogQueryDao = AppUtil.getBean(BpmOperLogQueryDao.class);
		setDao(AppUtil.getBean(BpmOperLogDao.class));
	}

	@Override
	protected void onSave() {
		// The builder gives each entry its id, so an id alone does not mean the row exists.
		if (BeanUtils.isNotEmpty(getId())) {
			// The row is new only when no row has this id, otherwise it is updated. Without an id,
			// the base class's own flag is left unchanged.
			setNewFlag(BeanUtils.isEmpty(bpmOperLogQueryDao.get(getId())));
		}
	}
}
