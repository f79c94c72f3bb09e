package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.ActHiTaskInst;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;

/**
 * 历史任务实例表（ACT_HI_TASKINST） 资源库接口
 */
public interface ActHiTaskInstRepository extends IRepository<String, ActHiTaskInstPo, ActHiTaskInst> {
}
