/*
 * Read-side lookups of task reassignment records: a single status value for a task, executor and
 * status, a list by task and status, and a list by a set of instance ids.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程任务改派 数据访问层实现
 * </pre>
*/
@Repository
public class BpmTaskChangeQueryDaoImpl extends MyBatisQueryDaoImpl<String,BpmTaskChangePo> implements BpmTaskChangeQueryDao{

	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmTaskChangePo.class.getName();
	}

	@Override
	public Object getStatus(String taskId, String executor, String status) {
		// getOne's result is returned as a plain Object, so the caller must know what type the
		// statement produces.
		return this.getOne("getStatus", b().a("taskId", taskId)
				.a("executor", executor)
				.a("status", status)
				.p());
	}

	@Override
	public List<BpmTaskChangePo> findByTask(String taskId, String status) {
		return this.findByKey("findByTask", b().a("taskId", taskId)
				.a("status", status)
				.p());
	}

	@Override
	public List<BpmTaskChangePo> findByInst(List<String> instList) {
		// The instance ids go under the key instList.
		return this.findByKey("findByInst", b().a("instList", instList).p());
	}
}
