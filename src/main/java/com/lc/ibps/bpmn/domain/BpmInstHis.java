/*
 * Domain object for instance history rows: init hands the injected DAO to AbstractDomain, and
 * remove deletes one row by instance id through the inherited delete. Prototype scope gives each
 * lookup its own object.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程实例历史 业务实体
 */
@Service
@Scope("prototype")
public class BpmInstHis extends AbstractDomain<String, BpmInstHisPo> {

	@Resource
	private BpmInstHisDao bpmInstHisDao;

	@Override
	protected void init() {
		setDao(bpmInstHisDao);
	}

	/**
	 * 删除历史流程实例；没有这一行时什么也不做。
	 *
	 * @param instId
	 */
	public void remove(String instId) {
		delete(instId);
	}
}
