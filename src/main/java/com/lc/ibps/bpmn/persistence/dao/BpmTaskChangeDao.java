package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.Date;

/**
 * 流程任务改派 数据访问接口
 */
public interface BpmTaskChangeDao extends IDao<String, BpmTaskChangePo> {

	/**
	 * 任务完成时结束它运行中的改派记录。
	 */
	void complete(String taskId, String executor, Date completeTime);
}
