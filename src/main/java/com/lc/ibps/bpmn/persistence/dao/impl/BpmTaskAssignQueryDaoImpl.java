/*
 * Read-side lookups of task assignees by task, by a list of instances, or by task, executor and
 * type together. It also offers an executor id listing driven by a QueryFilter and a count for one
 * group. It is registered with Spring as a @Service rather than a @Repository.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 任务分配人员（实际处理人员） 数据访问层实现
 * 
 */
@Service
public class BpmTaskAssignQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskAssignPo> implements BpmTaskAssignQueryDao{
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmTaskAssignPo.class.getName();
	}

	@Override
	public List<BpmTaskAssignPo> getByTask(String taskId) {
		return this.findByKey("getByTask",b().a("taskId", taskId).p());
	}

	@Override
	public List<BpmTaskAssignPo> getByInst(List<String> instIds) {
		Map<String,Object> params = new HashMap<String,Object>();
		// The ids go under the key list rather than being the parameter itself, as they are in the
		// write side's delByInst.
		params.put("list", instIds);
		return this.findByKey("getByInst",params);
	}

	@Override
	public BpmTaskAssignPo getByTaskExeType(String taskId,String executorId,String type) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("taskId", taskId);
		params.put("executorId",executorId);
		params.put("type",type);
		// getByKey returns a single entity, looked up with the three keys taskId, executorId and
		// type.
		return this.getByKey("getByTaskExeType",params);
	}


	@Override
	public List<String> queryALLExecutor(QueryFilter queryFilter) {
		return this.findListByQueryFilter("queryAllExecutor", queryFilter);
	}

	@Override
	public Integer countGroup(String groupId) {
		// The count comes back through getOne and is typed here as Integer.
		return this.getOne("countGroup", groupId);
	}

}
