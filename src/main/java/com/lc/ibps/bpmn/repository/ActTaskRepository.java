package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.ActTask;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

/**
 * 流程任务表（ACT_RU_TASK） 资源库接口
 */
public interface ActTaskRepository extends IRepository<String, ActTaskPo, ActTask> {
}
