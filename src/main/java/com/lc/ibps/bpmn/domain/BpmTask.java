package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程任务 业务实体
 */
@Service
@Scope("prototype")
public class BpmTask extends AbstractDomain<String, BpmTaskPo> {

	/**
	 * Not injected: init takes it from the context and also hands it to the base class. lock,
	 * unlock and the delete methods call it directly.
	 */
	private BpmTaskDao bpmTaskDao;
	@Resource
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	private BpmTaskAssignDao bpmTaskAssignDao;

	@Override
	protected void init() {
		bpmTaskDao = AppUtil.getBean(BpmTaskDao.class);
		setDao(bpmTaskDao);
	}

	/**
	 * A task without a creation time gets the current time.
	 */
	@Override
	public void create() {
		// Only fills a missing time, so a time set by the caller is kept.
		if (getData().getCreateTime() == null) {
			getData().setCreateTime(new Date());
		}
		super.create();
	}

	/**
	 * 锁定任务：the lock user is the one the data carries.
	 */
	public void lock() {
		// The lock user must be set on the data before calling; a null lock user is written as it
		// is.
		bpmTaskDao.lock(getId(), getData().getLockUser(), BpmTaskPo.LOCK);
	}

	/**
	 * 解锁任务：clears the lock user.
	 */
	public void unlock() {
		// Unlocking writes a null lock user together with the UNLOCK state.
		bpmTaskDao.lock(getId(), null, BpmTaskPo.UNLOCK);
	}

	/**
	 * 把任务指定给用户（所属人）。
	 */
	public void assignTask(String userId) {
		// Updates both the data held here and the stored row, so the two stay equal.
		getData().setOwnerId(userId);
		bpmTaskDao.updOwnerById(getId(), userId);
	}

	/**
	 * 分配任务执行人：the identities become candidates of the stored task of the engine task.
	 * curUser, the user whose action created the task, is not recorded.
	 */
	public void assignUser(BpmDelegateTask task, List<BpmIdentity> identities, String curUser) {
		BpmTaskAssign bpmTaskAssign = AppUtil.getBean(BpmTaskAssign.class);
		// The engine task id is mapped to the stored task first; the identities are added as
		// candidates of that task.
		bpmTaskAssign.addCandidate(bpmTaskQueryDao.getByRelateTask(task.getId()), identities);
	}

	/**
	 * 更新引擎流程实例下所有任务的挂起状态（BpmTaskPo.SUSPEND / UNSUSPEND）。The instance logs the
	 * change with the user and reason; the tasks do not.
	 */
	public void updateStatusByBpmnInstanceId(String bpmnInstId, int state, String userId, String reason) {
		bpmTaskDao.updateSuspendState(bpmnInstId, state);
	}

	/**
	 * 删除流程实例（ID列表）的任务。
	 */
	public void delByInst(List<String> instIds) {
		// A null or empty list makes no DAO call.
		if (BeanUtils.isEmpty(instIds)) {
			return;
		}
		bpmTaskDao.delByInst(instIds);
	}

	/**
	 * 根据关联的引擎任务ID删除任务及其候选人。
	 */
	public void delByRelateTaskId(String relateTaskId) {
		BpmTaskPo po = bpmTaskQueryDao.getByRelateTask(relateTaskId);
		if (po == null) {
			return;
		}
		// Candidates are deleted by the stored task's id, the task row by the engine task id; the
		// two ids differ.
		bpmTaskAssignDao.delByTask(po.getId());
		bpmTaskDao.delByTask(relateTaskId);
	}

	/**
	 * 删除这些任务及其候选人。
	 */
	public void delByRelateTaskId(List<BpmTaskPo> tasks) {
		// The list must not be null. Each entry is removed like a single task: candidates by id,
		// the task row by engine task id.
		for (BpmTaskPo po : tasks) {
			bpmTaskAssignDao.delByTask(po.getId());
			bpmTaskDao.delByTask(po.getTaskId());
		}
	}

	/**
	 * 加签（按节点）：uses the first task of the node in the engine process instance activitiId, with
	 * the node's own multi-instance kind.
	 */
	@Deprecated
	public ResultMessage addSignTask(String nodeId, String activitiId, String[] assignees, String[] owners, String distributions) {
		QueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("bpmn_inst_id_", activitiId, QueryOP.EQUAL);
		filter.addFilter("node_id_", nodeId, QueryOP.EQUAL);
		// No paging, so every task of the node in that instance is returned, not only the first
		// page.
		filter.setPage(null);
		List<BpmTaskPo> tasks = bpmTaskQueryDao.query(filter);
		if (BeanUtils.isEmpty(tasks)) {
			return new ResultMessage(ResultMessage.FAIL, "节点没有任务，无法加签！");
		}
		// Null parallel keeps the node's own multi-instance kind; null superNodeId means the first
		// task's own node is used.
		return addSignTask(tasks.get(0).getId(), null, null, assignees, owners, distributions);
	}

	/**
	 * 加签：the engine adds one countersign instance per assignee to the running countersign of the
	 * task; each new task then passes through TaskSignCreateEvent, which writes its task, candidate
	 * and sign rows.
	 *
	 * @param parallel     true: beside the running instances, false: after them, null: as the node is
	 * @param superNodeId  the countersign node when the task sits inside it; empty: the task's node
	 * @param owners       handed to the engine with the assignees
	 * @param distributions handed to the engine with the assignees
	 */
	public ResultMessage addSignTask(String taskId, Boolean parallel, String superNodeId, String[] assignees, String[] owners, String distributions) {
		BpmTaskPo task = bpmTaskQueryDao.get(taskId);
		if (task == null) {
			return new ResultMessage(ResultMessage.FAIL, "任务不存在，无法加签！");
		}
		// An empty assignee list fails here, before the engine is called.
		if (BeanUtils.isEmpty(assignees)) {
			return new ResultMessage(ResultMessage.FAIL, "加签人员为空！");
		}
		// A non-empty superNodeId overrides the task's node, for a task inside a countersign node.
		String nodeId = StringUtil.isNotEmpty(superNodeId) ? superNodeId : task.getNodeId();
		AppUtil.getBean(NatTaskService.class).addSignTask(task.getTaskId(), nodeId, parallel, assignees, owners, distributions);
		// Success is reported once the engine call returns without throwing.
		return new ResultMessage(ResultMessage.SUCCESS, "加签成功！");
	}
}
