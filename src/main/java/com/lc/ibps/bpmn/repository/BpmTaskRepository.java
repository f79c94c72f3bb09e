package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

import java.util.List;
import java.util.Map;

/**
 * Repository for process tasks. It covers per-user pending lists, lookups by instance, node or
 * parent task, and lock checks.
 */
public interface BpmTaskRepository extends IRepository<String, BpmTaskPo,BpmTask>{
	
	/**
	 * 根据关联的任务获取任务
	 * 
	 * @param relateTaskId
	 * @return
	 */
	BpmTaskPo getByRelateTask(String relateTaskId);

	/**
	 * 根据用户查询代办任务列表。
	 * 
	 * @param userId
	 * @param params
	 *            查询参数
	 * @return
	 */
	List<BpmTaskPo> findByUser(String userId,  Map<String, String> params);
	
	/**
	 * 根据用户根据分页查询代办任务列表。
	 * 
	 * @param userId
	 * @param params
	 *            查询参数
	 * @param pageParam
	 *            分页参数
	 * @return
	 */
	List<BpmTaskPo> queryByUser(String userId,  Map<String, String> params, Page pageParam);

	/**
	 * 根据用户根据分页查询代办任务列表。
	 * 
	 * @param userId
	 * @param params
	 *            查询参数
	 * @param queryFilter
	 *            查询参数
	 * @return
	 */
	List<BpmTaskPo> queryByUser(String userId,  Map<String, String> params, QueryFilter queryFilter);
	
	/**
	 * Returns pending statistics for a user. It takes the same arguments as the filter-based
	 * queryByUser.
	 */
	List<PandingStatVO> queryPendingStat(String userId,  Map<String, String> params, QueryFilter queryFilter);
	
	/**
	 * 根据实例和节点ID查询已指定的任务。
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	List<BpmTaskPo> findByInstAndNode(String instId, String nodeId);

	/**
	 * 根据实例和用户ID查询已指定的任务。
	 * @param instId
	 * @param userId
	 * @return
	 */
	List<BpmTaskPo> findByInstUser(String instId, String userId);

	/**
	 * 根据任务ID查询身份列表。
	 * 
	 * @param taskId
	 * @return
	 */
	 List<BpmIdentity> findIdentitysByTask(String taskId);
	 
	 /**
	  * 根据任务ID和用户Id，查看当前的用户是否是此任务的候选用户人。
	  * 
	  * @param taskId
	  * @param userId
	  * @return
	  */
	 boolean isCandidate(String taskId, String userId);
	 
	/**
	 * 根据实例和用户查询
	 * @param instId
	 * @param userId
	 * @param identities
	 * @return
	 */
	List<BpmTaskPo> findByInstUserGroup(String instId, String userId, List<BpmIdentity> identities);

	/**
	 * 根据父任务ID查询子任务。
	 * 
	 * @param taskId
	 * @return
	 */
	List<BpmTaskPo> findChildsByTask(String taskId);
	
	/**
	 * 根据查询条件查询，不包含代办或待阅等信息。
	 * 
	 * @param queryFilter
	 * @return
	 */
	List<BpmTaskPo> query(QueryFilter queryFilter, String userId, boolean getOwner);
	
	/**
	 * 补充任务列表的相关信息。
	 * 
	 * @param taskList
	 * @return
	 */
	List<BpmTaskPo> convertInfo(List<BpmTaskPo> taskList, Boolean needRuExt, Boolean needExeExt, Map<String, AuthorizeRightVo> authMap);
	
	/**
	 * 查询出正在处理，且预约提醒时间不为空的任务（返回的都是主任务）。
	 * 
	 * @return
	 */
	List<BpmTaskPo> findReminderTask();
	
	/**
	 * Returns tasks for several instances at once; the list holds instance ids.
	 */
	List<BpmTaskPo> findByInst(List<String> instList);
	
	/**
	 * Unlike the other queries, this returns a PageList, which carries paging data along with the
	 * rows.
	 */
	PageList<BpmTaskPo> queryMyTransTask(String userId, QueryFilter queryFilter);

	/**
	 * Takes a task id and returns the task entity, not an id.
	 */
	BpmTaskPo getTaskId(String taskId);
	/**
	 * 通过executionId 获取bpmtask,该方法仅仅用于获取当前任务状态，不包含其他的信息
	 * @param executionId
	 * @return
	 */
	BpmTaskPo getByExecutionId(String executionId);
	
	/**
	 * Single-instance form of findByInst.
	 */
	List<BpmTaskPo> findByInstId(String instId);
	
	/**
	 * Returns the lock state of a work record id as a string.
	 */
	String isLock(String workDbId);
	
	/**
	 * Same lock check, narrowed to one user.
	 */
	String isLockByUserId(String workDbId, String userId);
}
