package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

/**
 * 流程委托对象 数据访问接口
 */
public interface BpmAgentDefDao extends IDao<String,BpmAgentDefPo>{
	
	/**
	 * 根据委托ID，删除委托流程关系。
	 * @param mainId
	 */
	public void deleteByMainId(String mainId);
}
