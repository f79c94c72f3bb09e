/*
 * Writes the executors attached to a task change and deletes them by the id of their parent
 * change.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

/**
 * 流程任务改派执行人 数据访问接口
 */
public interface BpmTaskChangeAssignDao extends IDao<String, BpmTaskChangeAssignPo> {

	void deleteByMainId(String mainId);
}
