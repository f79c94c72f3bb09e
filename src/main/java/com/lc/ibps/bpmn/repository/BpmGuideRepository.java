package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

/**
 * 流程配置向导 资源库接口。它没有领域对象，newInstance给出的是Po。
 */
public interface BpmGuideRepository extends IRepository<String, BpmGuidePo, BpmGuidePo> {

	/**
	 * 流程定义的向导，无则null。
	 */
	BpmGuidePo getByDefId(String defId);
}
