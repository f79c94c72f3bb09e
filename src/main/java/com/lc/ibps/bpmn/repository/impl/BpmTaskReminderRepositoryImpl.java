/*
 * Repository for task reminder settings and the helpers that reminder handling needs: it reorders
 * node definitions, finds when an instance's task on a node was created, and collects the employee
 * executors of a task. Reminder rows come from the reminder DAO, task rows from the task DAO, and
 * assignments through the task-assignment repository.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmTaskReminder;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 任务催办 资源库实现类
 */
@Repository
public class BpmTaskReminderRepositoryImpl extends AbstractRepository<String, BpmTaskReminderPo, BpmTaskReminder> implements BpmTaskReminderRepository {

	@Resource
	private BpmTaskReminderQueryDao bpmTaskReminderQueryDao;
	@Resource
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;

	@Override
	public BpmTaskReminder newInstance() {
		return newInstance(new BpmTaskReminderPo());
	}

	@Override
	public BpmTaskReminder newInstance(BpmTaskReminderPo po) {
		BpmTaskReminder bpmTaskReminder = AppUtil.getBean(BpmTaskReminder.class);
		bpmTaskReminder.setData(po);
		return bpmTaskReminder;
	}

	@Override
	protected IQueryDao<String, BpmTaskReminderPo> getQueryDao() {
		return bpmTaskReminderQueryDao;
	}

	/**
	 * The same nodes with the node of nodeId moved to the front.
	 */
	@Override
	public List<IBpmNodeDefine> wrapNodeForCurFirst(List<IBpmNodeDefine> nodeDefineList, String nodeId) {
		// A new list is always returned, so empty or null input gives an empty list, never null.
		List<IBpmNodeDefine> list = new ArrayList<IBpmNodeDefine>();
		if (BeanUtils.isEmpty(nodeDefineList)) {
			return list;
		}
		for (IBpmNodeDefine node : nodeDefineList) {
			// A null nodeId moves nothing. Each match is inserted at index 0, so later matches end
			// up ahead of earlier ones: [a, b, c] with nodeId c gives [c, a, b], and [x1, y, x2]
			// with both x nodes matching gives [x2, x1, y].
			if (nodeId != null && nodeId.equals(node.getNodeId())) {
				list.add(0, node);
			} else {
				list.add(node);
			}
		}
		return list;
	}

	@Override
	public List<BpmTaskReminderPo> findByDefIdAndNodeId(String defId, String nodeId) {
		return bpmTaskReminderQueryDao.findByDefIdAndNodeId(defId, nodeId);
	}

	/**
	 * When the instance's task on the node was created; null when it has none.
	 */
	@Override
	public Date getRelStartTime(String defId, String nodeId, String instanceId) {
		// defId is not used here; when several tasks match, only the first in the DAO's order
		// counts.
		List<BpmTaskPo> tasks = bpmTaskQueryDao.findByInstNode(instanceId, nodeId);
		return BeanUtils.isEmpty(tasks) ? null : tasks.get(0).getCreateTime();
	}

	/**
	 * The users (executors of type employee) the task is assigned to.
	 */
	@Override
	public Set<String> findUserSetByTask(BpmTaskPo task) {
		Set<String> users = new LinkedHashSet<String>();
		// task must not be null, since its id is read here.
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository.getByTask(task.getId());
		if (BeanUtils.isNotEmpty(assigns)) {
			for (BpmTaskAssignPo assign : assigns) {
				// Rows of other types are skipped, not expanded into their members; the linked set
				// drops repeated executors and keeps first-seen order.
				if ("employee".equals(assign.getType())) {
					users.add(assign.getExecutor());
				}
			}
		}
		return users;
	}

	@Override
	public List<BpmTaskReminderPo> findByDefId(String defId) {
		// Same DAO query, with a null node id.
		return bpmTaskReminderQueryDao.findByDefIdAndNodeId(defId, null);
	}
}
