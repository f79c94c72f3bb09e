package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

/**
 * 流程委托条件 数据访问接口
 */
public interface BpmAgentConditionDao extends IDao<String,BpmAgentConditionPo>{
	
	 /**
	 * 根据主表Id删除委托条件。
	 * @param mainId
	 */
	public void deleteByMainId(String mainId);
}
