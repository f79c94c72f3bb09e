/*
 * Deletes task assignment rows, either for one task or for a list of instances.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

/**
 * 任务分配人员 数据访问接口
 */
public interface BpmTaskAssignDao extends IDao<String, BpmTaskAssignPo> {

	void delByTask(String taskId);

	/**
	 * Accepts a list, so one call clears several instances.
	 */
	void delByInst(List<String> instIds);
}
