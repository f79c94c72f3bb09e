package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAuthDef;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

/**
 * 流程权限分配的流程定义权限 资源库接口
 */
public interface BpmAuthDefRepository extends IRepository<String, BpmAuthDefPo, BpmAuthDef> {
}
