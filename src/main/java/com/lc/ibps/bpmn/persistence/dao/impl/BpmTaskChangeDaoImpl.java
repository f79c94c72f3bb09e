/*
 * Write-side access to task reassignment records, with a completion update keyed by task and
 * executor.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.Date;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程任务改派 数据访问层实现
 * </pre>
*/
@Repository
public class BpmTaskChangeDaoImpl extends MyBatisDaoImpl<String,BpmTaskChangePo> implements BpmTaskChangeDao{
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmTaskChangePo.class.getName();
	}

	@Override
	public void complete(String taskId, String executor, Date completeTime) {
		// Unlike the notification read update, the completion time comes from the caller rather
		// than the clock.
		this.updateByKey("complete", b().a("taskId", taskId)
				.a("executor", executor)
				.a("completeTime", completeTime)
				.p());
	}

}
