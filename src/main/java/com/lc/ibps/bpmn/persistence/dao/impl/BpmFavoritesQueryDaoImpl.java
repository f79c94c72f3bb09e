/*
 * Read-side data access for BpmFavoritesPo records, using only the query operations inherited from
 * MyBatisQueryDaoImpl, keyed by String id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmFavoritesQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmFavoritesPo> implements BpmFavoritesQueryDao {
	@Override
	public String getNamespace() {
		return BpmFavoritesPo.class.getName();
	}

}
