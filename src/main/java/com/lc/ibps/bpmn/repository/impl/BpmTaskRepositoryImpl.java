package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.PartyUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 任务 资源库实现。A user's pending tasks are those the user owns, and those without an owner
 * that the assign table gives to the user ("employee" rows) or to one of the user's groups.
 */
@Repository
public class BpmTaskRepositoryImpl extends AbstractRepository<String, BpmTaskPo, BpmTask> implements BpmTaskRepository {

	@Resource
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;

	@Override
	public BpmTask newInstance() {
		return newInstance(new BpmTaskPo());
	}

	@Override
	public BpmTask newInstance(BpmTaskPo po) {
		BpmTask bpmTask = AppUtil.getBean(BpmTask.class);
		bpmTask.setData(po);
		return bpmTask;
	}

	@Override
	protected IQueryDao<String, BpmTaskPo> getQueryDao() {
		return bpmTaskQueryDao;
	}

	@Override
	public BpmTaskPo getByRelateTask(String relateTaskId) {
		return bpmTaskQueryDao.getByRelateTask(relateTaskId);
	}

	@Override
	public List<BpmTaskPo> findByUser(String userId, Map<String, String> params) {
		// The cast selects the Page overload. A bare null would be ambiguous between it and the
		// QueryFilter one.
		return queryByUser(userId, params, (Page) null);
	}

	/**
	 * A null page gives every row.
	 */
	@Override
	public List<BpmTaskPo> queryByUser(String userId, Map<String, String> params, Page pageParam) {
		// A fresh filter on each call. The group lookup goes to the party services every time.
		QueryFilter filter = pendingFilter(userId, findGroupIds(userId), params, null);
		filter.setPage(pageParam);
		return bpmTaskQueryDao.queryByUser(filter);
	}

	@Override
	public List<BpmTaskPo> queryByUser(String userId, Map<String, String> params, QueryFilter queryFilter) {
		// The caller's queryFilter is changed in place: params, userId and groupIds are added to
		// it.
		return bpmTaskQueryDao.queryByUser(pendingFilter(userId, findGroupIds(userId), params, queryFilter));
	}

	@Override
	public List<PandingStatVO> queryPendingStat(String userId, Map<String, String> params, QueryFilter queryFilter) {
		// Same in-place filling of the caller's queryFilter as queryByUser.
		return bpmTaskQueryDao.queryPendingStat(pendingFilter(userId, findGroupIds(userId), params, queryFilter));
	}

	@Override
	public List<BpmTaskPo> findByInstAndNode(String instId, String nodeId) {
		return bpmTaskQueryDao.findByInstNode(instId, nodeId);
	}

	@Override
	public List<BpmTaskPo> findByInstUser(String instId, String userId) {
		// Groups come from the user's parties here. findByInstUserGroup takes them from the given
		// identities instead.
		return findByInstGroups(instId, userId, findGroupIds(userId));
	}

	/**
	 * "employee" rows stay "employee"; any other type becomes "party" with the stored type as its
	 * group type, as BpmTaskService.getTaskAssginer gives them.
	 */
	@Override
	public List<BpmIdentity> findIdentitysByTask(String taskId) {
		List<BpmIdentity> identities = new ArrayList<BpmIdentity>();
		for (BpmTaskAssignPo assign : bpmTaskAssignQueryDao.getByTask(taskId)) {
			DefaultBpmIdentity identity = new DefaultBpmIdentity();
			identity.setId(assign.getExecutor());
			// The constant comes first, so a null type becomes "party" with a null group type.
			if ("employee".equals(assign.getType())) {
				identity.setType("employee");
			} else {
				identity.setType("party");
				identity.setGroupType(assign.getType());
			}
			identities.add(identity);
		}
		return identities;
	}

	/**
	 * A task with an owner belongs to the owner alone; otherwise the assign table decides.
	 */
	@Override
	public boolean isCandidate(String taskId, String userId) {
		BpmTaskPo task = get(taskId);
		if (task == null) {
			return false;
		}
		// A set owner decides alone, even when the user is also listed in the assign table.
		if (!StringValidator.isZeroEmpty(task.getOwnerId())) {
			// ownerId is non-empty here, so it is safe to call equals on it. A null userId gives
			// false.
			return task.getOwnerId().equals(userId);
		}
		List<String> groupIds = null;
		for (BpmTaskAssignPo assign : bpmTaskAssignQueryDao.getByTask(taskId)) {
			if ("employee".equals(assign.getType())) {
				// The executor is dereferenced, so "employee" rows must carry one.
				if (assign.getExecutor().equals(userId)) {
					return true;
				}
				continue;
			}
			// Groups are fetched once, and only if a non-employee row is reached before any match.
			if (groupIds == null) {
				groupIds = findGroupIds(userId);
			}
			// Every non-employee row is matched by executor against the group ids, whatever its
			// stored type.
			if (groupIds.contains(assign.getExecutor())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The groups are the ids of the identities that are not "employee".
	 */
	@Override
	public List<BpmTaskPo> findByInstUserGroup(String instId, String userId, List<BpmIdentity> identities) {
		List<String> groupIds = new ArrayList<String>();
		// Null or all-employee identities leave groupIds empty, and then pendingFilter sets no
		// groupIds parameter.
		if (identities != null) {
			for (BpmIdentity identity : identities) {
				// A null type counts as a group.
				if (!"employee".equals(identity.getType())) {
					groupIds.add(identity.getId());
				}
			}
		}
		return findByInstGroups(instId, userId, groupIds);
	}

	@Override
	public List<BpmTaskPo> findChildsByTask(String taskId) {
		return bpmTaskQueryDao.findByParentId(taskId);
	}

	/**
	 * getOwner true keeps only the tasks the user owns.
	 */
	@Override
	public List<BpmTaskPo> query(QueryFilter queryFilter, String userId, boolean getOwner) {
		if (getOwner) {
			// Added to the caller's filter, so reusing that filter keeps the owner condition.
			queryFilter.addFilter("owner_id_", userId, QueryOP.EQUAL);
		}
		return query(queryFilter);
	}

	/**
	 * Gives each task the right of its definition key from authMap, when there is a map. The task
	 * rows carry no runtime or executor extension, so needRuExt and needExeExt add nothing.
	 */
	@Override
	public List<BpmTaskPo> convertInfo(List<BpmTaskPo> taskList, Boolean needRuExt, Boolean needExeExt, Map<String, AuthorizeRightVo> authMap) {
		// Without authMap the tasks come back untouched. A key missing from the map sets the right
		// to null, replacing any right the task had.
		if (authMap != null) {
			for (BpmTaskPo task : taskList) {
				task.setAuthorizeRight(authMap.get(task.getProcDefKey()));
			}
		}
		return taskList;
	}

	@Override
	public List<BpmTaskPo> findReminderTask() {
		return bpmTaskQueryDao.findReminderTask();
	}

	@Override
	public List<BpmTaskPo> findByInst(List<String> instList) {
		if (BeanUtils.isEmpty(instList)) {
			// Returned before any query. The empty list is immutable, so callers must not add to
			// it.
			return Collections.emptyList();
		}
		return bpmTaskQueryDao.findByInst(instList);
	}

	@Override
	public PageList<BpmTaskPo> queryMyTransTask(String userId, QueryFilter queryFilter) {
		// Adds to the caller's filter. The dao result must be a PageList, or the cast throws
		// ClassCastException.
		queryFilter.addParamsFilter("userId", userId);
		return (PageList<BpmTaskPo>) bpmTaskQueryDao.queryMyTransTask(queryFilter);
	}

	@Override
	public BpmTaskPo getTaskId(String taskId) {
		return get(taskId);
	}

	@Override
	public BpmTaskPo getByExecutionId(String executionId) {
		List<BpmTaskPo> list = bpmTaskQueryDao.findByExecId(executionId);
		// Only the first row is used when several tasks share the execution.
		return BeanUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public List<BpmTaskPo> findByInstId(String instId) {
		return bpmTaskQueryDao.findByInstNode(instId, null);
	}

	/**
	 * The lock user when the task is locked, otherwise null.
	 */
	@Override
	public String isLock(String workDbId) {
		BpmTaskPo task = get(workDbId);
		// A missing task counts as unlocked.
		if (task == null || task.getLockState() != BpmTaskPo.LOCK) {
			return null;
		}
		return task.getLockUser();
	}

	/**
	 * The lock user when the task is locked by someone other than userId, otherwise null.
	 */
	@Override
	public String isLockByUserId(String workDbId, String userId) {
		String lockUser = isLock(workDbId);
		// A lock held by userId itself counts as no lock. A null userId always gets the lock user
		// back.
		return lockUser == null || lockUser.equals(userId) ? null : lockUser;
	}

	private List<BpmTaskPo> findByInstGroups(String instId, String userId, List<String> groupIds) {
		QueryFilter filter = pendingFilter(userId, groupIds, null, null);
		// Narrows the pending query to the instance. Paging is then cleared so every match comes
		// back.
		filter.addParamsFilter("procInstId", instId);
		filter.setPage(null);
		return bpmTaskQueryDao.queryByUser(filter);
	}

	/**
	 * The parameters of the pending statements: userId, groupIds (only when there are groups) and
	 * each entry of params.
	 */
	private static QueryFilter pendingFilter(String userId, List<String> groupIds, Map<String, String> params, QueryFilter queryFilter) {
		// A given queryFilter is filled in place and returned, not copied.
		QueryFilter filter = queryFilter == null ? new DefaultQueryFilter() : queryFilter;
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				filter.addParamsFilter(entry.getKey(), entry.getValue());
			}
		}
		filter.addParamsFilter("userId", userId);
		// With no groups the key is left out entirely rather than set to an empty list.
		if (BeanUtils.isNotEmpty(groupIds)) {
			filter.addParamsFilter("groupIds", groupIds);
		}
		return filter;
	}

	/**
	 * The ids of the parties (orgs, groups, positions, roles) the user belongs to.
	 */
	private static List<String> findGroupIds(String userId) {
		User user = AppUtil.getBean(IPartyUserService.class).getById(userId);
		// An unknown user gets no groups, so only owned or "employee"-assigned tasks can be
		// theirs.
		if (user == null) {
			return new ArrayList<String>();
		}
		// Parties are looked up by the user's account, not by id, before being turned into group
		// ids.
		String json = AppUtil.getBean(IPartyEntityService.class).findByUserAccountJson(user.getAccount());
		return PartyUtil.partyToGroupId(new ArrayList<PartyEntity>(JacksonUtil.getDTOList(json, PartyEntityPo.class)));
	}
}
