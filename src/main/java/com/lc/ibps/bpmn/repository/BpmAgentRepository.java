package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.List;

/**
 * 流程代理 资源库接口
 */
public interface BpmAgentRepository extends IRepository<String, BpmAgentPo, BpmAgent> {

	/**
	 * 代理及其代理对象和代理条件；id为空时null。
	 */
	BpmAgentPo loadCascade(String id);

	/**
	 * 委托人delegatorId的已启用的某类型代理（含代理对象和条件），只取适用于流程defKey的。
	 */
	List<BpmAgentPo> findByType(String type, String delegatorId, String defKey);
}
