/*
 * Read-side lookup of task reassignment executors under one mainId, the same key that the write
 * side's deleteByMainId removes by.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 流程任务改派执行人
 * 
 */
@Repository
public class BpmTaskChangeAssignQueryDaoImpl extends MyBatisQueryDaoImpl<String,BpmTaskChangeAssignPo> implements BpmTaskChangeAssignQueryDao{

	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmTaskChangeAssignPo.class.getName();
	}

	@Override
	public List<BpmTaskChangeAssignPo> findByMainId(String mainId) {
		return this.findByKey("findByMainId", b().a("mainId", mainId).p());
	}
}
