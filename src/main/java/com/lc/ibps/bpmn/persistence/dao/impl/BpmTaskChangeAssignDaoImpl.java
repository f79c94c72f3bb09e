/*
 * Write-side access to the executors of a task reassignment, with removal of those rows by mainId.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import org.springframework.stereotype.Repository;

/**
 * 流程任务改派执行人
 * 
 */
@Repository
public class BpmTaskChangeAssignDaoImpl extends MyBatisDaoImpl<String,BpmTaskChangeAssignPo> implements BpmTaskChangeAssignDao{

	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmTaskChangeAssignPo.class.getName();
	}

	@Override
	public void deleteByMainId(String mainId) {
		// The key is mainId, the same key the query side's findByMainId sends.
		this.deleteByKey("deleteByMainId", b().a("mainId", mainId).p());
	}

}
