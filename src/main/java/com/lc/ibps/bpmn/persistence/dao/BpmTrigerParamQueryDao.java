/*
 * Reads trigger parameters.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import java.util.List;

/**
 * 触发参数 数据访问接口
 */
public interface BpmTrigerParamQueryDao extends IQueryDao<String, BpmTrigerParamPo> {

	/**
	 * All parameters of one trigger, keyed by the same id that BpmTrigerParamDao.deleteByMainId
	 * takes.
	 */
	List<BpmTrigerParamPo> findByMainId(String trigerId);
}
