/*
 * Read-side data access for BpmDefineXmlPo records with only inherited operations.
 * BpmDefineQueryDaoImpl calls its get to attach the XML record to a loaded definition.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineXmlQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmDefineXmlPo> implements BpmDefineXmlQueryDao {

	@Override
	public String getNamespace() {
		return BpmDefineXmlPo.class.getName();
	}

}
