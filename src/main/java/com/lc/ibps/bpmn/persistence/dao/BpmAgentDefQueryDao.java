package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import java.util.List;

/**
 * 流程委托对象 数据访问接口
 */
public interface BpmAgentDefQueryDao extends IQueryDao<String,BpmAgentDefPo>{

    /**
     * 根据委托ID，获取委托关系流程。
     * @param mainId
     * @return
     */
    public List<BpmAgentDefPo> findByMainId(String mainId);
	
}
