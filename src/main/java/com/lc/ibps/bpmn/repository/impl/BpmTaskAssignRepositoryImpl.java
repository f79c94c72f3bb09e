/*
 * Repository for task-assignment rows, each naming a task, an executor and an executor type; rows
 * are wrapped in BpmTaskAssign domain objects from the application context, and every finder
 * passes straight to the query DAO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 任务分配人员 资源库实现
 */
@Repository
public class BpmTaskAssignRepositoryImpl extends AbstractRepository<String, BpmTaskAssignPo, BpmTaskAssign> implements BpmTaskAssignRepository {

	@Resource
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;

	@Override
	public BpmTaskAssign newInstance() {
		// Delegates with a fresh empty row, so both factory paths wrap the row the same way.
		return newInstance(new BpmTaskAssignPo());
	}

	@Override
	public BpmTaskAssign newInstance(BpmTaskAssignPo po) {
		BpmTaskAssign bpmTaskAssign = AppUtil.getBean(BpmTaskAssign.class);
		bpmTaskAssign.setData(po);
		return bpmTaskAssign;
	}

	@Override
	protected IQueryDao<String, BpmTaskAssignPo> getQueryDao() {
		return bpmTaskAssignQueryDao;
	}

	@Override
	public List<BpmTaskAssignPo> getByTask(String taskId) {
		// All assignment rows of one task; BpmTaskReminderRepositoryImpl reads the employee
		// executors from this list.
		return bpmTaskAssignQueryDao.getByTask(taskId);
	}

	/**
	 * exeType is the executor's id, actType the assignment type.
	 */
	@Override
	public BpmTaskAssignPo getByTaskExeType(String taskId, String exeType, String actType) {
		return bpmTaskAssignQueryDao.getByTaskExeType(taskId, exeType, actType);
	}

	@Override
	public List<BpmTaskAssignPo> getByInst(List<String> instlist) {
		// The whole list of instance ids goes to the DAO unchanged, with no empty-list check here.
		return bpmTaskAssignQueryDao.getByInst(instlist);
	}

	@Override
	public List<String> queryALLExecutor(QueryFilter queryFilter) {
		return bpmTaskAssignQueryDao.queryALLExecutor(queryFilter);
	}

	@Override
	public Integer countGroup(String groupId) {
		// Returned as an Integer without unboxing, so a null from the DAO reaches the caller as
		// null.
		return bpmTaskAssignQueryDao.countGroup(groupId);
	}
}
