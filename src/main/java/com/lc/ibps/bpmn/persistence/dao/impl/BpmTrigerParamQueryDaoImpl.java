/*
 * Lists the parameters that belong to one trigger.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 触发参数 数据访问层实现
 */
@Repository
public class BpmTrigerParamQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTrigerParamPo> implements BpmTrigerParamQueryDao {

	@Override
	public String getNamespace() {
		return BpmTrigerParamPo.class.getName();
	}

	@Override
	public List<BpmTrigerParamPo> findByMainId(String trigerId) {
		// The argument is named trigerId here but is supplied under the key mainId, the same key
		// deleteByMainId uses.
		return this.findByKey("findByMainId", b().a("mainId", trigerId).p());
	}
}
