package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAgentDef;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import java.util.List;

/**
 * 流程代理对象 资源库接口
 */
public interface BpmAgentDefRepository extends IRepository<String, BpmAgentDefPo, BpmAgentDef> {

	/**
	 * 代理的代理对象。
	 */
	List<BpmAgentDefPo> findByMainId(String mainId);
}
