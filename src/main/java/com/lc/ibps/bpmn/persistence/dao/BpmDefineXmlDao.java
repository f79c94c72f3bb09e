package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

/**
 * 流程定义xml表
 * 
 *
 */
public interface BpmDefineXmlDao extends IDao<String,BpmDefineXmlPo> {

}
