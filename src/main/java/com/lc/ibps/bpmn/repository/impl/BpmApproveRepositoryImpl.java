/*
 * Implements the approval-record repository over BpmApproveQueryDao. Most reads pass their
 * arguments straight to the DAO. getTopInstId and getListByInstId instead walk the parent and
 * child links the DAO exposes, up or down the instance tree. Domain objects are taken from the
 * Spring context and bound to a Po.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程审批记录 资源库接口实现类
 */
@Repository
public class BpmApproveRepositoryImpl extends AbstractRepository<String, BpmApprovePo, BpmApprove> implements BpmApproveRepository {

	@Resource
	private BpmApproveQueryDao bpmApproveQueryDao;

	@Override
	public BpmApprove newInstance() {
		// Starts the object with an empty Po, so it never begins with null data.
		return newInstance(new BpmApprovePo());
	}

	@Override
	public BpmApprove newInstance(BpmApprovePo po) {
		// Taken from the Spring context rather than built with new, so the bean gets whatever the
		// container wires into it; the Po is attached afterwards.
		BpmApprove bpmApprove = AppUtil.getBean(BpmApprove.class);
		bpmApprove.setData(po);
		return bpmApprove;
	}

	@Override
	protected IQueryDao<String, BpmApprovePo> getQueryDao() {
		// Supplies the DAO behind the generic reads inherited from AbstractRepository.
		return bpmApproveQueryDao;
	}

	@Override
	public List<BpmApprovePo> getByInstId(String instId) {
		// The DAO method takes a list of instances, so the single ID is wrapped in a one-element
		// list.
		return bpmApproveQueryDao.getByInstIds(Collections.singletonList(instId));
	}

	@Override
	public List<BpmApprovePo> getByInstNodeId(String instId, String nodeId) {
		return bpmApproveQueryDao.getByInstNodeId(instId, nodeId);
	}

	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, boolean pending) {
		return bpmApproveQueryDao.findByInstNodeId(instId, nodeId, pending);
	}

	@Override
	public List<BpmApprovePo> findHisByInstNodeId(String instId, String nodeId, boolean pending) {
		return bpmApproveQueryDao.findHisByInstNodeId(instId, nodeId, pending);
	}

	@Override
	public List<BpmApprovePo> getFormOpinionByInstId(String instId) {
		// Uses the DAO's generic keyed query with the statement key getFormOpinionByInstId rather
		// than a dedicated DAO method.
		return bpmApproveQueryDao.findByKey("getFormOpinionByInstId", instId);
	}

	@Override
	public List<BpmApprovePo> queryHistorys(String instId) {
		return bpmApproveQueryDao.queryHistorys(instId);
	}

	@Override
	public List<BpmApprovePo> findByPinstDefId(String pinstId, String defId) {
		return bpmApproveQueryDao.findByPinstDefId(pinstId, defId);
	}

	@Override
	public List<BpmApprovePo> findHisByPinstDefId(String pinstId, String defId) {
		return bpmApproveQueryDao.findHisByPinstDefId(pinstId, defId);
	}

	/**
	 * Follows the recorded parent instances up; "0" marks a top-level instance.
	 */
	@Override
	public String getTopInstId(String instId) {
		String topId = instId;
		String supId;
		// Stops when the parent is empty or "0". Example: C's parent is B, B's parent is A and A's
		// parent is "0", so the loop reads B, then A, then "0", and returns A. An instance with no
		// recorded parent returns itself.
		while (StringUtil.isNotEmpty(supId = bpmApproveQueryDao.getSupInstByInstId(topId)) && !"0".equals(supId)) {
			topId = supId;
		}
		return topId;
	}

	/**
	 * The list is modifiable: the instance first, then its descendants level by level.
	 */
	@Override
	public List<String> getListByInstId(String instId) {
		List<String> ids = new ArrayList<String>();
		ids.add(instId);
		// The list grows while it is iterated, so the index serves as a breadth-first queue. The
		// contains check keeps an ID reached twice from being queued twice. Example: A has
		// children B and C, and B has child D, which gives [A, B, C, D].
		for (int i = 0; i < ids.size(); i++) {
			for (String childId : bpmApproveQueryDao.getBySupInstId(ids.get(i))) {
				if (!ids.contains(childId)) {
					ids.add(childId);
				}
			}
		}
		return ids;
	}
}
