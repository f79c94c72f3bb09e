/*
 * Writes trigger parameters and deletes all parameters of one trigger at once.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

/**
 * 触发参数 数据访问接口
 */
public interface BpmTrigerParamDao extends IDao<String, BpmTrigerParamPo> {

	void deleteByMainId(String trigerId);
}
