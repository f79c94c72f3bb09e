/*
 * Write-side access for trigger parameters, with a delete of the parameters that belong to one
 * trigger.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import org.springframework.stereotype.Repository;

/**
 * 触发参数 数据访问层实现
 */
@Repository
public class BpmTrigerParamDaoImpl extends MyBatisDaoImpl<String, BpmTrigerParamPo> implements BpmTrigerParamDao {

	@Override
	public String getNamespace() {
		return BpmTrigerParamPo.class.getName();
	}

	@Override
	public void deleteByMainId(String trigerId) {
		// The trigger id goes in under the key mainId, the same key findByMainId uses on the query
		// side.
		this.deleteByKey("deleteByMainId", b().a("mainId", trigerId).p());
	}
}
