package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

/**
 * 流程操作记录 数据访问接口
 */
public interface BpmOperLogDao extends IDao<String, BpmOperLogPo> {
}
