/*
 * Write-side data access for BpmBusRelPo records. Besides the inherited operations, it deletes
 * rows by business key, optionally narrowed by form identity, through the named statement
 * delByBusKey.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class BpmBusRelDaoImpl extends MyBatisDaoImpl<String, BpmBusRelPo> implements BpmBusRelDao {
	@Override
	public String getNamespace(){
		return BpmBusRelPo.class.getName();
	}

	@Override
	public void delByBusKey(String businessKey,String formIdentity) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("businessKey", businessKey);
		// A null or empty formIdentity is left out of the map, so the statement then receives
		// businessKey alone.
		if(StringUtil.isNotEmpty(formIdentity)){
			map.put("formIdentity", formIdentity);
		}
		this.deleteByKey("delByBusKey", map);
	}
}
