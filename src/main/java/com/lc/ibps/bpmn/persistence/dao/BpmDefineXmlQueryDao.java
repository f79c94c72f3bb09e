package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

/**
 * 流程定义xml表
 * 
 *
 */
public interface BpmDefineXmlQueryDao extends IQueryDao<String,BpmDefineXmlPo> {

}
