package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;

/**
 * 流程操作通知 数据访问接口
 */
public interface BpmOperNotifyDao extends IDao<String, BpmOperNotifyPo> {
}
