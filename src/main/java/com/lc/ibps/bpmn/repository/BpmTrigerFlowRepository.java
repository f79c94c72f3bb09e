/*
 * Declares the repository contract for BpmTrigerFlow records with String ids: a cascading load by
 * id, list lookups by definition or by definition and node, and a single lookup by key.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerFlow;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

import java.util.List;

public interface BpmTrigerFlowRepository extends IRepository<String, BpmTrigerFlowPo,BpmTrigerFlow>{

	/**
	 * 返回带级联的实体
	 * @param id
	 * @return
	 */
	BpmTrigerFlowPo loadCascade(String id);

	List<BpmTrigerFlowPo> findByDefIdAndNodeId(String defId, String nodeId);
	
	List<BpmTrigerFlowPo> findByDefId(String defId);
	
	/**
	 * Unlike the two list lookups, the definition id, node id and key together pick one record.
	 */
	BpmTrigerFlowPo getByDefIdNodeIdKey(String defId, String nodeId, String key);
}
