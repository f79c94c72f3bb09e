package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.List;

/**
 * 流程委托  数据访问接口
 */
public interface BpmAgentQueryDao extends IQueryDao<String,BpmAgentPo>{
	/**
	 * 根据委托类型，流程，委托人和状态获取委托
	 * @param type 委托类型
	 * @param defKey 流程Key
	 * @param typeuserId  委托人Id
	 * @param status  委托状态
	 * @return
	 */
	public List<BpmAgentPo> findByType(String type,String defKey,String typeuserId,String status);
}
