package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;

/**
 * 流程操作通知 数据访问接口
 */
public interface BpmOperNotifyQueryDao extends IQueryDao<String, BpmOperNotifyPo> {
}
