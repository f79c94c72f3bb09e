/*
 * Read-only lookups over process instance history records; each lookup names a mapped statement
 * and hands it a bare value, a set of keyed values, or a QueryFilter.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre>
 * 描述：流程实例历史 数据访问层实现
 * </pre>
*/
@Repository
public class BpmInstHisQueryDaoImpl extends MyBatisQueryDaoImpl<String,BpmInstHisPo> implements BpmInstHisQueryDao{

	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		// The namespace is the entity class's fully qualified name, so moving or renaming
		// BpmInstHisPo changes it.
		return BpmInstHisPo.class.getName();
	}

	@Override
	public List<BpmInstHisPo> findByDefKeyFormal(String defKey,String formal) {
		return this.findByKey("getByDefKeyFormal",b().a("defKey", defKey).a("formal", formal).p());
	}

	@Override
	public List<EndStatVO> queryEndStat(QueryFilter queryFilter) {
		// The endStatistics statement returns EndStatVO rows, not history entities.
		return this.findListByQueryFilter("endStatistics", queryFilter);
	}

	@Override
	public List<BpmInstHisPo> findByDefId(String defId) {
		return this.findByKey("getListByDefId", defId);
	}

}
