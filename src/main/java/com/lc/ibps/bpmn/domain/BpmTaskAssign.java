/*
 * Stores candidate rows for a task and removes them by task or by process instance. Each row holds
 * the task id, instance id, identity type and executor id. Both add methods return at once on an
 * empty task or list. They skip any executor already recorded for the task with the same type, so
 * repeated calls add no duplicate rows.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Description： 任务指派表 业务实体定义
 * </pre>
 */
@Transactional
@Scope("prototype")
public class BpmTaskAssign extends AbstractDomain<String, BpmTaskAssignPo> {

	@Resource
	private BpmTaskAssignDao bpmTaskAssignDao;
	@Resource 
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;

	@Resource
	private BpmTaskQueryDao bpmTaskQueryDao;
	
	@Override
	protected void init() {
		// Fetches the DAO from the application context and registers it as the base DAO, replacing
		// the injected field value.
		this.bpmTaskAssignDao = AppUtil.getBean(BpmTaskAssignDao.class);
		setDao(this.bpmTaskAssignDao);
	}
	
	/**
	 * 添加候选人数据
	 * @param bpmTask
	 * @param identities
	 */
	public void addCandidate(IBpmTask bpmTask, List<BpmIdentity> identities) {
		if (BeanUtils.isEmpty(bpmTask) || BeanUtils.isEmpty(identities)) {
			return;
		}
		String taskId = bpmTask.getId();
		String instId = bpmTask.getProcInstId();
		BpmTaskAssignPo bpmTaskAssignPo;
		for (BpmIdentity identity : identities) {
			String type = identity.getType();
			// Party identities are stored under their group type; a party identity with group type
			// "org" is saved with type "org".
			if("party".equals(type)){
				type = identity.getGroupType();
			}
			// The duplicate check keys on task id, executor id and resolved type, so the same
			// executor may still hold rows of other types.
			bpmTaskAssignPo = bpmTaskAssignQueryDao.getByTaskExeType(taskId, identity.getId(), type);
			if (BeanUtils.isNotEmpty(bpmTaskAssignPo)) {
				continue;
			}
			bpmTaskAssignPo = new BpmTaskAssignPo();
			bpmTaskAssignPo.setTaskId(taskId);
			bpmTaskAssignPo.setProcInstId(instId);
			bpmTaskAssignPo.setType(type);
			bpmTaskAssignPo.setExecutor(identity.getId());
			bpmTaskAssignDao.create(bpmTaskAssignPo);
		}
	}
	
	/**
	 * 给任务添加可以处理该任务的人
	 * @param bpmTask
	 * @param uids
	 */
	public void addAssign(IBpmTask bpmTask, String[] uids) {
		if (BeanUtils.isEmpty(bpmTask) || BeanUtils.isEmpty(uids)) {
			return;
		}
		String taskId = bpmTask.getId();
		String instId = bpmTask.getProcInstId();
		BpmTaskAssignPo bpmTaskAssignPo;
		// Every uid is stored as an "employee" candidate.
		String type = "employee";
		for (String uid : uids) {
			bpmTaskAssignPo = bpmTaskAssignQueryDao.getByTaskExeType(taskId, uid, type);
			if (BeanUtils.isNotEmpty(bpmTaskAssignPo)) {
				continue;
			}
			bpmTaskAssignPo = new BpmTaskAssignPo();
			bpmTaskAssignPo.setTaskId(taskId);
			bpmTaskAssignPo.setProcInstId(instId);
			bpmTaskAssignPo.setType(type);
			bpmTaskAssignPo.setExecutor(uid);
			bpmTaskAssignDao.create(bpmTaskAssignPo);
		}
	}

	/**
	 * 删除任务相关
	 * @param bpmTaskId
	 */
	public void delByTask(String bpmTaskId) {
		bpmTaskAssignDao.delByTask(bpmTaskId);
	}
	
	/**
	 * 删除流程实例相关
	 * @param bpmInstIds
	 */
	public void delByInst(List<String> bpmInstIds) {
		// Removes the candidates of all listed instances in one DAO call.
		bpmTaskAssignDao.delByInst(bpmInstIds);
	}

	/**
	 * 添加候选人数据
	 * @param taskId
	 * @param identities
	 */
	public void addCandidate(String taskId, List<BpmIdentity> identities) {
		// Loads the task by id and hands it to the task-based overload, whose empty check covers a
		// task that is not found.
		addCandidate(bpmTaskQueryDao.get(taskId), identities);
	}
}
