/*
 * Write-side access for flow-trigger settings through inherited operations only.
 * BpmTrigerFlowQueryDaoImpl uses the same BpmTrigerFlowPo namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import org.springframework.stereotype.Repository;

/**
 * 触发流程 数据访问层实现
 */
@Repository
public class BpmTrigerFlowDaoImpl extends MyBatisDaoImpl<String, BpmTrigerFlowPo> implements BpmTrigerFlowDao {

	@Override
	public String getNamespace() {
		return BpmTrigerFlowPo.class.getName();
	}
}
