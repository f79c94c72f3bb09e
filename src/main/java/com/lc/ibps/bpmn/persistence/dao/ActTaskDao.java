package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

/**
 * <pre>
 * 描述：ACT_RU_TASK 任务
 * </pre>
 */
public interface ActTaskDao extends IDao<String, ActTaskPo> {

	/**
	 * 多实例驳回调整
	 * @param execId
	 */
	void multipleInstancesRejectAdjust(String execId);
	
}
