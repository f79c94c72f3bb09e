package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmOperLog;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

/**
 * 流程操作记录 资源库接口
 */
public interface BpmOperLogRepository extends IRepository<String, BpmOperLogPo, BpmOperLog> {
}
