/*
 * Write-side data access for BpmFavoritesPo records. It adds an update and a delete, and each
 * passes the whole favorites PO as the parameter to its named statement.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmFavoritesDaoImpl extends MyBatisDaoImpl<String, BpmFavoritesPo> implements BpmFavoritesDao {

	@Override
	public String getNamespace() {
		return BpmFavoritesPo.class.getName();
	}

	@Override
	public void updateByDefIdCreateBy(BpmFavoritesPo favorites) {
		updateByKey("updateByDefIdCreateBy", favorites);
	}

	@Override
	public void removeByDefIdCreateBy(BpmFavoritesPo favorites) {
		deleteByKey("removeByDefIdCreateBy", favorites);
	}

}
