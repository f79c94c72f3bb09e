/*
 * Read-side data access for BpmGuidePo records that adds one lookup, which returns a single guide
 * for a definition id through the getByDefId statement.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmGuideQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmGuidePo> implements BpmGuideQueryDao {
	@Override
	public String getNamespace() {
		return BpmGuidePo.class.getName();
	}

	@Override
	public BpmGuidePo getByDefId(String defId) {
		return this.getByKey("getByDefId",defId);
	}

}
