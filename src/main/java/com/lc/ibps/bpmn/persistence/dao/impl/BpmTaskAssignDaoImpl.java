/*
 * Write-side removal of task assignee records, either for one task or for a batch of process
 * instances.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 任务分配人员（实际处理人员） 数据访问层实现
 * 
 */
@Repository
public class BpmTaskAssignDaoImpl extends MyBatisDaoImpl<String, BpmTaskAssignPo> implements BpmTaskAssignDao {
	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace() {
		return BpmTaskAssignPo.class.getName();
	}

	@Override
	public void delByTask(String taskId) {
		this.deleteByKey("delByTask",taskId);
	}

	@Override
	public void delByInst(List<String> instIds) {
		// The instance id list is the whole parameter, unlike the query side's getByInst, which
		// wraps the same kind of list under the key list.
		this.deleteByKey("delByInst", instIds);
	}

}
