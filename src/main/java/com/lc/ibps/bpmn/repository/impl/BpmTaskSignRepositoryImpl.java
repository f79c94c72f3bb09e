/*
 * Reads countersign vote records for task nodes and builds new ones for voters. Every lookup goes
 * to BpmTaskSignQueryDao through findByInstNode or findByTask. The two-argument instance and node
 * overloads forward to their batch-taking versions with a null batch. Each single-record lookup
 * keeps only the last row of the returned list. The maximum index and the last result come from
 * scanning the node's rows in memory, not from queries of their own, and getSignData only builds a
 * record, leaving the saving to the caller.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.constant.VoteResult;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 会签数据 资源库实现。The scoped lookups take the sign batch as their last argument (as
 * SignActionApproveHandler passes it), so that only the current round is read.
 */
@Repository
public class BpmTaskSignRepositoryImpl extends AbstractRepository<String, BpmTaskSignPo, BpmTaskSign> implements BpmTaskSignRepository {

	/**
	 * Backs every query here and is also the DAO handed to AbstractRepository through getQueryDao.
	 */
	@Resource
	private BpmTaskSignQueryDao bpmTaskSignQueryDao;

	@Override
	public BpmTaskSign newInstance() {
		// Wraps a fresh, empty po, so every field of the returned domain object starts unset.
		return newInstance(new BpmTaskSignPo());
	}

	@Override
	public BpmTaskSign newInstance(BpmTaskSignPo po) {
		// The domain object is taken from the application context rather than created with new,
		// and the given po becomes its data.
		BpmTaskSign bpmTaskSign = AppUtil.getBean(BpmTaskSign.class);
		bpmTaskSign.setData(po);
		return bpmTaskSign;
	}

	@Override
	protected IQueryDao<String, BpmTaskSignPo> getQueryDao() {
		return bpmTaskSignQueryDao;
	}

	/**
	 * A new, unsaved record for the voter on the task, not yet voted; the caller sets batch and index.
	 */
	@Override
	public BpmTaskSignPo getSignData(IBpmTask task, BpmIdentity identity) {
		BpmTaskSignPo po = new BpmTaskSignPo();
		po.setInstId(task.getProcInstId());
		po.setNodeId(task.getNodeId());
		po.setTaskId(task.getId());
		po.setVoterId(identity.getId());
		// The voter starts with the VoteResult.NO key, so a record saved before voting still
		// carries a result value.
		po.setVoteResult(VoteResult.NO.getKey());
		return po;
	}

	@Override
	public List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId) {
		// Forwards with a null batch; the same holds for the three overloads below, each reaching
		// its batch-taking form.
		return getVoteByInstNode(instId, nodeId, null);
	}

	@Override
	public BpmTaskSignPo getByInstNodeIdx(String instId, String nodeId, Integer index) {
		return getByInstNodeIdx(instId, nodeId, index, null);
	}

	@Override
	public Integer getMaxByInstNode(String instId, String nodeId) {
		return getMaxByInstNode(instId, nodeId, null);
	}

	@Override
	public BpmTaskSignPo getLastResult(String instId, String nodeId) {
		return getLastResult(instId, nodeId, null);
	}

	@Override
	public List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId, String batch) {
		return bpmTaskSignQueryDao.findByInstNode(instId, nodeId, batch, null);
	}

	@Override
	public BpmTaskSignPo getByInstNodeIdx(String instId, String nodeId, Integer index, String batch) {
		// The index is passed as the query's fourth filter; when several rows match, the last one
		// in list order wins.
		return last(bpmTaskSignQueryDao.findByInstNode(instId, nodeId, batch, index));
	}

	/**
	 * Null when the node has no sign records.
	 */
	@Override
	public Integer getMaxByInstNode(String instId, String nodeId, String batch) {
		Integer max = null;
		for (BpmTaskSignPo po : getVoteByInstNode(instId, nodeId, batch)) {
			// Keeps the largest index seen; for rows with indexes 1, 3 and 2 the loop ends with 3.
			if (max == null || po.getIndex() > max) {
				max = po.getIndex();
			}
		}
		return max;
	}

	/**
	 * The latest record that carries a sign result.
	 */
	@Override
	public BpmTaskSignPo getLastResult(String instId, String nodeId, String batch) {
		BpmTaskSignPo result = null;
		for (BpmTaskSignPo po : getVoteByInstNode(instId, nodeId, batch)) {
			// Later matches overwrite earlier ones, so for rows whose sign results are A, empty
			// and B, the record with B is returned.
			if (StringUtil.isNotEmpty(po.getSignResult())) {
				result = po;
			}
		}
		return result;
	}

	@Override
	public BpmTaskSignPo getByTaskId(String taskId) {
		// Like the other two getByTaskId overloads, this passes null for the filters it does not
		// use and keeps the last match.
		return last(bpmTaskSignQueryDao.findByTask(taskId, null, null));
	}

	@Override
	public BpmTaskSignPo getByTaskId(String taskId, Integer signIndex) {
		return last(bpmTaskSignQueryDao.findByTask(taskId, signIndex, null));
	}

	@Override
	public BpmTaskSignPo getByTaskId(String taskId, String voterId) {
		return last(bpmTaskSignQueryDao.findByTask(taskId, null, voterId));
	}

	@Override
	public List<BpmTaskSignPo> findByBatch(String batch) {
		// An empty batch returns an empty list at once, so the query is never run with every
		// filter null.
		if (StringUtil.isEmpty(batch)) {
			return Collections.emptyList();
		}
		return bpmTaskSignQueryDao.findByInstNode(null, null, batch, null);
	}

	@Override
	public List<BpmTaskSignPo> findByTaskId(String taskId) {
		return bpmTaskSignQueryDao.findByTask(taskId, null, null);
	}

	/**
	 * The latest of the records, or null.
	 */
	private static BpmTaskSignPo last(List<BpmTaskSignPo> list) {
		// An empty list gives null; otherwise the last element is taken, so which record counts as
		// latest follows the DAO's ordering.
		return BeanUtils.isEmpty(list) ? null : list.get(list.size() - 1);
	}
}
