package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

import java.util.List;

/**
 * 业务关联数据接口
 * 
 *
 */
public interface BpmBusRelQueryDao extends IQueryDao<String,BpmBusRelPo> {

	/**
	 * 根据参数获取业务流程关联数据
	 * @param busiKey
	 * @param defType
	 * @return
	 */
	public BpmBusRelPo getByBusKey(String busiKey,String defType);
	
	/**
	 * 根据流程实例获取业务流程数据
	 * @param instId
	 * @return
	 */
	public List<BpmBusRelPo> getByInst(String instId);
}
