package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import java.util.List;

/**
 * <pre>
 * 描述：ACT_RU_TASK 任务
 * </pre>
 */
public interface ActTaskQueryDao extends IQueryDao<String, ActTaskPo> {
	
	/**
	 * 根据流程实例ID获取待办任务。
	 * @param instId
	 * @return
	 */
	List<ActTaskPo> getByInstId(String instId);
	
}
