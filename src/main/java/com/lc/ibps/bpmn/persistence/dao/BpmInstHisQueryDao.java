/*
 * Query data access for BpmInstHisPo instance history, keyed by String id, adding lookups by
 * definition key and type or by definition id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import java.util.List;

public interface BpmInstHisQueryDao extends IQueryDao<String,BpmInstHisPo> {

	List<BpmInstHisPo> findByDefKeyFormal(String defKey,String type);
	
	/**
	 * Maps filtered rows to EndStatVO, whose getters turn null counts into 0.
	 */
	List<EndStatVO> queryEndStat(QueryFilter  queryFilter);
	
	/**
	 * 通过流程定义Id获取流程实例。
	 * 
	 * @param defId
	 * @return
	 */
	List<BpmInstHisPo> findByDefId(String defId);
}
