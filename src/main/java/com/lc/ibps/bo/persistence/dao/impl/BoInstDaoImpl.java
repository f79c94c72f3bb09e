/*
 * Spring repository that writes BoInstPo rows through the MyBatis base DAO, using the entity's
 * fully qualified class name as namespace.
 */
package com.lc.ibps.bo.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bo.persistence.dao.BoInstDao;
import com.lc.ibps.bo.persistence.entity.BoInstPo;

import org.springframework.stereotype.Repository;

@Repository
public class BoInstDaoImpl extends MyBatisDaoImpl<String, BoInstPo> implements BoInstDao {
	@Override
	public String getNamespace() {
		return BoInstPo.class.getName();
	}
}
