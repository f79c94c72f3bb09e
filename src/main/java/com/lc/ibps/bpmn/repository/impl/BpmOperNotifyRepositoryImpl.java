/*
 * Repository for process operation notices: it wraps rows in BpmOperNotify domain objects from the
 * application context, loads a notice together with its receiver rows, and answers whether a user
 * has read a notice, reading both tables through their query DAOs.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程操作通知 资源库实现类
 */
@Repository
public class BpmOperNotifyRepositoryImpl extends AbstractRepository<String, BpmOperNotifyPo, BpmOperNotify> implements BpmOperNotifyRepository {

	@Resource
	private BpmOperNotifyQueryDao bpmOperNotifyQueryDao;
	@Resource
	private BpmOperNotifyRecerQueryDao bpmOperNotifyRecerQueryDao;

	@Override
	public BpmOperNotify newInstance() {
		return newInstance(new BpmOperNotifyPo());
	}

	@Override
	public BpmOperNotify newInstance(BpmOperNotifyPo po) {
		BpmOperNotify bpmOperNotify = AppUtil.getBean(BpmOperNotify.class);
		bpmOperNotify.setData(po);
		return bpmOperNotify;
	}

	@Override
	protected IQueryDao<String, BpmOperNotifyPo> getQueryDao() {
		return bpmOperNotifyQueryDao;
	}

	/**
	 * The notice with its receivers; null for an empty id or an unknown one.
	 */
	@Override
	public BpmOperNotifyPo loadCascade(String id) {
		// An empty id returns before any query is made.
		if (StringUtil.isEmpty(id)) {
			return null;
		}
		BpmOperNotifyPo po = bpmOperNotifyQueryDao.get(id);
		if (po != null) {
			// Receivers are looked up by the requested id, which is the notice's own id.
			po.setBpmOperNotifyRecerPoList(bpmOperNotifyRecerQueryDao.findByMainId(id));
		}
		return po;
	}

	/**
	 * "Y" when the user's receiver row is marked read, otherwise (also when the user is no
	 * receiver) "N".
	 */
	@Override
	public String isRead(String notifyId, String userId) {
		// A user may match several receiver rows, and any one marked "Y" makes the answer "Y".
		// Example: rows marked "N" and "Y" give "Y"; no rows give "N".
		for (BpmOperNotifyRecerPo recer : bpmOperNotifyRecerQueryDao.findByMainIdRecId(notifyId, userId)) {
			if ("Y".equals(recer.getIsRead())) {
				return "Y";
			}
		}
		return "N";
	}
}
