package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import java.util.List;

/**
 * 流程委托条件  数据访问接口
 */
public interface BpmAgentConditionQueryDao extends IQueryDao<String,BpmAgentConditionPo>{
	
    /**
     * 根据委托ID，获取委托条件。
     * @param mainId
     * @return
     */
    public List<BpmAgentConditionPo> findByMainId(String mainId);
	
}
