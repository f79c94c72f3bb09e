/*
 * Domain object for an operation notice: init fetches both DAOs from the application context, and
 * saveCascade stores the notice and then one receiver row per list entry, each linked by the
 * notice id.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程操作通知 领域对象
 */
@Service
@Scope("prototype")
public class BpmOperNotify extends AbstractDomain<String, BpmOperNotifyPo> {
	private BpmOperNotifyRecerDao bpmOperNotifyRecerDao = null;

	@Override
	protected void init() {
		bpmOperNotifyRecerDao = AppUtil.getBean(BpmOperNotifyRecerDao.class);
		setDao(AppUtil.getBean(BpmOperNotifyDao.class));
	}

	/**
	 * Saves the notice and creates its receivers.
	 */
	public void saveCascade() {
		// Runs first so that getId() holds the notice's id before the receivers are linked to it.
		save();
		// An empty receiver list saves the notice alone.
		if (BeanUtils.isNotEmpty(getData().getBpmOperNotifyRecerPoList())) {
			for (BpmOperNotifyRecerPo recer : getData().getBpmOperNotifyRecerPoList()) {
				recer.setNotifyId(getId());
				bpmOperNotifyRecerDao.create(recer);
			}
		}
	}
}
