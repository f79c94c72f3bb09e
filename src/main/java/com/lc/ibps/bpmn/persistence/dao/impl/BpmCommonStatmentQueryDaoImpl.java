/*
 * Read-side data access for BpmCommonStatmentPo records. Each finder puts its arguments under
 * fixed parameter names and runs a named statement through the inherited findByKey, getByKey or
 * queryByQueryFilter helpers. Multi-row lookups return lists and the id-and-creator lookup returns
 * one record.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmCommonStatmentQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmCommonStatmentPo> implements BpmCommonStatmentQueryDao {
	@Override
	public String getNamespace(){
		return BpmCommonStatmentPo.class.getName();
	}

	@Override
	public List<BpmCommonStatmentPo> findByParams(String action, String creator, String value,String isDefault) {
		// All four arguments are passed under their own names, null ones included, to the
		// findByParams statement.
		return this.findByKey("findByParams",b()
																					.a("action",action )
																					.a("creator", creator)
																					.a("value", value)
																					.a("isDefault", isDefault)
																					.p());
	}

	@Override
	public List<BpmCommonStatmentPo> queryIncludeNull(QueryFilter queryFilter) {
		// Passes the caller's QueryFilter straight to the queryIncludeNull statement instead of
		// building a parameter map.
		return this.queryByQueryFilter("queryIncludeNull", queryFilter);
	}

	@Override
	public List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action, String creator,String id, String isDefault) {
		// Same kind of lookup as findByParams, but matching on an id instead of a value, through
		// its own statement.
		return this.findByKey("findCommonByActionIsDefaultId",b()
																					.a("action",action )
																					.a("isDefault", isDefault)
																					.a("id", id)
																					.a("creator", creator)
																					.p());
	}

	@Override
	public BpmCommonStatmentPo getByIdAndUserId(String id, String creator) {
		// Returns a single record matched on both id and creator through getByKey.
		return this.getByKey("getByIdAndUserId", b().a("id", id).a("creator", creator).p());
	}
}
