/*
 * Reads execution-stack rows of process instances and fills each row's source list from the link
 * rows that name it as target. get, getInit, getByTaskId and getFirstByInstNodeStatus pass their
 * row through withSources. findBehandNodeIds instead walks parent-id links downward to gather the
 * node ids that lie after a node.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程执行堆栈 资源库实现类
 */
@Repository
public class BpmExecRepositoryImpl extends AbstractRepository<String, BpmExecPo, BpmExec> implements BpmExecRepository {

	@Resource
	private BpmExecQueryDao bpmExecQueryDao;
	@Resource
	private BpmExecSeqQueryDao bpmExecSeqQueryDao;

	@Override
	public BpmExec newInstance() {
		return newInstance(new BpmExecPo());
	}

	@Override
	public BpmExec newInstance(BpmExecPo po) {
		// Taken from the application context rather than built with new, so the domain object gets
		// its injected collaborators.
		BpmExec bpmExec = AppUtil.getBean(BpmExec.class);
		bpmExec.setData(po);
		return bpmExec;
	}

	@Override
	protected IQueryDao<String, BpmExecPo> getQueryDao() {
		return bpmExecQueryDao;
	}

	/**
	 * Fills srcExecList with the source rows, read without their own sources.
	 */
	@Override
	public BpmExecPo get(String id) {
		return withSources(bpmExecQueryDao.get(id));
	}

	/**
	 * Null in gives null out. Each link costs one row query, and a link whose source row is gone
	 * is skipped, so the list can hold fewer entries than there are links.
	 */
	private BpmExecPo withSources(BpmExecPo po) {
		if (po == null) {
			return null;
		}
		List<BpmExecPo> srcs = new ArrayList<BpmExecPo>();
		for (BpmExecSeqPo seq : bpmExecSeqQueryDao.findByTargetExecId(po.getId())) {
			BpmExecPo src = bpmExecQueryDao.get(seq.getSrcExecId());
			if (src != null) {
				srcs.add(src);
			}
		}
		po.setSrcExecList(srcs);
		return po;
	}

	@Override
	public BpmExecPo getFirstByInstNodeStatus(String instId, String nodeId, Short status) {
		List<BpmExecPo> list = bpmExecQueryDao.findByInstNodeStatus(instId, nodeId, status);
		// Only the first row of the DAO's list is used and filled with sources; an empty list
		// gives null.
		return BeanUtils.isEmpty(list) ? null : withSources(list.get(0));
	}

	@Override
	public BpmExecPo getInit(String instId) {
		return withSources(bpmExecQueryDao.getInit(instId));
	}

	@Override
	public List<BpmIdentity> findBpmIdentityById(String execId) {
		List<BpmIdentity> identities = new ArrayList<BpmIdentity>();
		BpmExecPo po = bpmExecQueryDao.get(execId);
		// Gives an empty list when the row is missing or has no executor id, otherwise exactly one
		// identity.
		if (po != null && BeanUtils.isNotEmpty(po.getExerId())) {
			identities.add(DefaultBpmIdentity.getIdentityByUserId(po.getExerId()));
		}
		return identities;
	}

	@Override
	public BpmExecPo getPrevProcExec(String instId, String nodeId, Short status) {
		BpmExecPo po = getFirstByInstNodeStatus(instId, nodeId, status);
		// The parent is read through get, so it comes back with its own sources filled.
		BpmExecPo prev = po == null ? null : get(po.getParentId());
		// A called instance's first row hangs under the calling instance's row: nothing earlier here.
		return prev == null || !instId.equals(prev.getProcInstId()) ? null : prev;
	}

	@Override
	public BpmExecPo getByTaskId(String taskId) {
		return withSources(bpmExecQueryDao.getByTaskId(taskId));
	}

	@Override
	public List<BpmExecPo> findByPId(String parentId) {
		return bpmExecQueryDao.findByPId(parentId);
	}

	@Override
	public List<String> findBehandNodeIds(String instId, String nodeId, boolean includeSelf) {
		List<String> nodeIds = new ArrayList<String>();
		// Null is passed as the status, leaving that choice to the DAO; with no row for the node
		// the result is empty, even when includeSelf is set.
		BpmExecPo po = getFirstByInstNodeStatus(instId, nodeId, null);
		if (po == null) {
			return nodeIds;
		}
		if (includeSelf) {
			nodeIds.add(nodeId);
		}
		List<BpmExecPo> level = bpmExecQueryDao.findByPId(po.getId());
		// Breadth-first walk down parent-id links that stops when a level has no children, and
		// collects each node id once, in first-seen order. Example: the node's row A (n1) has
		// children B (n2) and C (n3), and B has child D (n2); with includeSelf this gives [n1, n2,
		// n3].
		while (BeanUtils.isNotEmpty(level)) {
			List<BpmExecPo> next = new ArrayList<BpmExecPo>();
			for (BpmExecPo child : level) {
				if (!nodeIds.contains(child.getNodeId())) {
					nodeIds.add(child.getNodeId());
				}
				next.addAll(bpmExecQueryDao.findByPId(child.getId()));
			}
			level = next;
		}
		return nodeIds;
	}
}
