/*
 * Read-only task queries, each forwarding its arguments to a statement of the same name in the
 * BpmTaskPo namespace. Plain lookups take ids, while the list screens pass a QueryFilter.
 * queryPendingStat returns PandingStatVO rows instead of tasks.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 任务 查询实现
 */
@Repository
public class BpmTaskQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskPo> implements BpmTaskQueryDao {
	@Override
	public String getNamespace() {
		return BpmTaskPo.class.getName();
	}

	@Override
	public BpmTaskPo getByRelateTask(String relateTaskId) {
		return this.getByKey("getByRelateTask", relateTaskId);
	}

	@Override
	public List<BpmTaskPo> findByInstNode(String instId, String nodeId) {
		// The instance id goes in under the key procInstId, not instId.
		return this.findByKey("findByInstNode", b().a("procInstId", instId).a("nodeId", nodeId).p());
	}

	@Override
	public List<BpmTaskPo> findByInst(List<String> instIds) {
		// The id list is supplied under the key list.
		return this.findByKey("findByInst", b().a("list", instIds).p());
	}

	@Override
	public List<BpmTaskPo> findByParentId(String parentId) {
		return this.findByKey("findByParentId", parentId);
	}

	@Override
	public List<BpmTaskPo> findByExecId(String execId) {
		return this.findByKey("findByExecId", execId);
	}

	@Override
	public List<BpmTaskPo> findReminderTask() {
		// The query needs no filter, so null is passed as the parameter.
		return this.findByKey("findReminderTask", null);
	}

	@Override
	public List<BpmTaskPo> queryByUser(QueryFilter queryFilter) {
		return this.queryByQueryFilter("queryByUser", queryFilter);
	}

	@Override
	public List<PandingStatVO> queryPendingStat(QueryFilter queryFilter) {
		// Unlike the other filter queries, this goes through findListByQueryFilter, and its result
		// is typed as PandingStatVO rather than the entity.
		return this.findListByQueryFilter("queryPendingStat", queryFilter);
	}

	@Override
	public List<BpmTaskPo> queryMyTransTask(QueryFilter queryFilter) {
		return this.queryByQueryFilter("queryMyTransTask", queryFilter);
	}
}
