/*
 * Read-side data access for BpmBusRelPo records. It looks up one record by business key and
 * optional form identity, or lists the records of a process instance, by passing a parameter map
 * to a named statement.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 业务关联DAO类
 * 
 *
 */
@Repository
public class BpmBusRelQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmBusRelPo> implements BpmBusRelQueryDao {
	@Override
	public String getNamespace(){
		return BpmBusRelPo.class.getName();
	}

	@Override
	public BpmBusRelPo getByBusKey(String businessKey,String formIdentity) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("businessKey", businessKey);
		// formIdentity is added only when non-empty, the same rule BpmBusRelDaoImpl uses for its
		// delete, so lookup and delete build parameter maps of the same shape.
		if(StringUtil.isNotEmpty(formIdentity)){
			map.put("formIdentity", formIdentity);
		}
		return this.getByKey("getByBusKey", map);
	}

	@Override
	public List<BpmBusRelPo> getByInst(String procInstId) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("procInstId", procInstId);
		// The instance id is wrapped in a map under procInstId rather than passed bare.
		return  this.findByKey("getByInst", map);
	}
}
