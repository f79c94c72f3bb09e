package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

/**
 * 任务催办记录 数据访问接口
 */
public interface BpmTaskReminderRecDao extends IDao<String, BpmTaskReminderRecPo> {
}
