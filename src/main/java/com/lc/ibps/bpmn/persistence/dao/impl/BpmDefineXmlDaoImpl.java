/*
 * Write-side data access for BpmDefineXmlPo records with only inherited operations.
 * BpmDefineDaoImpl calls its create, update, delete and deleteByIds to keep XML rows under the
 * definition ids.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineXmlDaoImpl extends MyBatisDaoImpl<String, BpmDefineXmlPo> implements BpmDefineXmlDao {

	@Override
	public String getNamespace() {
		return BpmDefineXmlPo.class.getName();
	}

}
