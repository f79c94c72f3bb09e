package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

/**
 * 流程定义xml 资源库接口：按流程定义ID读xml行。它没有领域对象，newInstance给出的是Po。
 */
public interface BpmDefineXmlRepository extends IRepository<String, BpmDefineXmlPo, BpmDefineXmlPo> {
}
