package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

/**
 * 流程委托  数据访问接口
 */
public interface BpmAgentDao extends IDao<String,BpmAgentPo>{
}
