package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmBusRel;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

import java.util.List;

/**
 * 流程业务关联 资源库接口
 */
public interface BpmBusRelRepository extends IRepository<String, BpmBusRelPo, BpmBusRel> {

	/**
	 * 业务主键和表单标识的关联（表单标识为空时只按业务主键），无则null。
	 */
	BpmBusRelPo getByBusKey(String businessKey, String formIdentify);

	/**
	 * 流程实例的关联。
	 */
	List<BpmBusRelPo> getByInst(String procInstId);
}
