package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

/**
 * 流程实例历史 资源库接口
 */
public interface BpmInstHisRepository extends IRepository<String, BpmInstHisPo, BpmInstHis> {

}
