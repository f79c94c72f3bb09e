/*
 * MyBatis DAO for rights owner rows, reading its statements from the namespace named by
 * RightsDefPo's full class name.
 */
package com.lc.ibps.common.rights.persistence.dao.impl;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.common.rights.persistence.dao.RightsDefDao;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

@Repository
public class RightsDefDaoImpl extends MyBatisDaoImpl<String, RightsDefPo> implements RightsDefDao {
	@Override
	public String getNamespace() {
		return RightsDefPo.class.getName();
	}

	@Override
	public void deleteByEntity(String entityType, String entityId) {
		// Runs the deleteByEntity statement with both the entity type and the entity id as named
		// parameters.
		this.deleteByKey("deleteByEntity", b().a("entityType", entityType).a("entityId", entityId).p());
	}
}
