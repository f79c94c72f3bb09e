/*
 * Spring repository that reads BoInstPo rows through the MyBatis base query DAO, using the
 * entity's fully qualified class name as namespace.
 */
package com.lc.ibps.bo.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bo.persistence.dao.BoInstQueryDao;
import com.lc.ibps.bo.persistence.entity.BoInstPo;

import org.springframework.stereotype.Repository;

@Repository
public class BoInstQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoInstPo> implements BoInstQueryDao {
	@Override
	public String getNamespace() {
		return BoInstPo.class.getName();
	}
}
