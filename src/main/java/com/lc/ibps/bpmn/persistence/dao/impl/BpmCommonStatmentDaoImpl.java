/*
 * Write-side data access for BpmCommonStatmentPo records that adds one bulk update,
 * cancelOtherDefault, keyed by action and creator.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class BpmCommonStatmentDaoImpl extends MyBatisDaoImpl<String, BpmCommonStatmentPo> implements BpmCommonStatmentDao {
	@Override
	public String getNamespace(){
		return BpmCommonStatmentPo.class.getName();
	}

	@Override
	public void cancelOtherDefault(String action, String creator) {
		// Both values go into the map even when null, and they are the only parameters
		// cancelOtherDefault receives.
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("action", action);
		map.put("creator", creator);
		updateByKey("cancelOtherDefault", map);
	}
}
