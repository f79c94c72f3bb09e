/*
 * Loads the flows that nodes of a process definition start, through BpmTrigerFlowQueryDao.
 * loadCascade and findByDefId pass their rows through BpmTrigerFlowBuilder.build before returning
 * them. findByDefIdAndNodeId and getByDefIdNodeIdKey return the DAO's rows as they are, and
 * BpmUtil.trigerFlow loads each flow's parameters separately through BpmTrigerParamRepository.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.builder.BpmTrigerFlowBuilder;
import com.lc.ibps.bpmn.domain.BpmTrigerFlow;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 触发流程 资源库实现类
 */
@Repository
public class BpmTrigerFlowRepositoryImpl extends AbstractRepository<String, BpmTrigerFlowPo, BpmTrigerFlow> implements BpmTrigerFlowRepository {

	@Resource
	private BpmTrigerFlowQueryDao bpmTrigerFlowQueryDao;

	@Override
	public BpmTrigerFlow newInstance() {
		return newInstance(new BpmTrigerFlowPo());
	}

	@Override
	public BpmTrigerFlow newInstance(BpmTrigerFlowPo po) {
		BpmTrigerFlow bpmTrigerFlow = AppUtil.getBean(BpmTrigerFlow.class);
		bpmTrigerFlow.setData(po);
		return bpmTrigerFlow;
	}

	@Override
	protected IQueryDao<String, BpmTrigerFlowPo> getQueryDao() {
		return bpmTrigerFlowQueryDao;
	}

	@Override
	public BpmTrigerFlowPo loadCascade(String id) {
		// An empty id returns null without a query; a get that finds nothing still passes its null
		// result to the builder.
		if (StringUtil.isEmpty(id)) {
			return null;
		}
		BpmTrigerFlowPo po = bpmTrigerFlowQueryDao.get(id);
		BpmTrigerFlowBuilder.build(po);
		return po;
	}

	/**
	 * The flows come without their parameters; BpmTrigerFlowBuilder adds them.
	 */
	@Override
	public List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId) {
		return bpmTrigerFlowQueryDao.findByDefIdAndNodeId(defId, nodeId);
	}

	/**
	 * All flows of the definition with their parameters, as export and copy write them again.
	 */
	@Override
	public List<BpmTrigerFlowPo> findByDefId(String defId) {
		// The same query used for a single node is given a null node id here.
		List<BpmTrigerFlowPo> list = bpmTrigerFlowQueryDao.findByDefIdAndNodeId(defId, null);
		BpmTrigerFlowBuilder.build(list);
		return list;
	}

	@Override
	public BpmTrigerFlowPo getByDefIdNodeIdKey(String defId, String nodeId, String key) {
		// Returns the DAO's row without building it, unlike loadCascade.
		return bpmTrigerFlowQueryDao.getByDefIdNodeIdKey(defId, nodeId, key);
	}
}
