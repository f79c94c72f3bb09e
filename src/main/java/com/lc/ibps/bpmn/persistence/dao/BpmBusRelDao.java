package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

/**
 * 业务关联数据接口
 *
 */
public interface BpmBusRelDao extends IDao<String,BpmBusRelPo> {

	/**
	 * 根据业务主键和业务类型删除业务流程关联
	 * @param busiKey
	 * @param defType
	 */
	public void delByBusKey(String busiKey,String defType);
}
