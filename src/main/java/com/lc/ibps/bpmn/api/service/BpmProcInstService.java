/*
 * The application-side contract for process instances. It covers starting instances and drafts,
 * per-user listings, suspending and recovering, ending and deleting, and lookups by id, engine
 * instance id or business key. The per-user listing methods come in overload sets that take no
 * limit, a Page, or a QueryFilter.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;

import java.util.List;
import java.util.Map;

/**
 * 流程实例服务。
 */
public interface BpmProcInstService {

	/**
	 * 启动流程实例。
	 */
	IBpmProcInst startProcInst(ProcInstCmd cmd);

	/**
	 * 保存草稿。
	 */
	IBpmProcInst saveDraft(ProcInstCmd cmd);

	/**
	 * 启动草稿实例。
	 */
	IBpmProcInst startDraftProcInst(IBpmProcInst bpmInstance, Map<String, Object> variables);

	List<IBpmProcInst> getProcInstByUser(String userId);

	List<IBpmProcInst> getProcInstByUser(String userId, Page page);

	List<IBpmProcInst> getProcInstByUser(String userId, QueryFilter filter);

	/**
	 * 用户参与过的流程实例。
	 */
	List<IBpmProcInst> getAttendProcInstByUserId(String executorId);

	List<IBpmProcInst> getAttendProcInstByUser(String executorId, Page page);

	List<IBpmProcInst> getAttendProcInstByUser(String executorId, QueryFilter filter);

	List<IBpmProcInst> getDraftByUser(String userId, QueryFilter filter);

	List<IBpmProcInst> getAll(QueryFilter filter);

	/**
	 * Takes the local instance id and reports the outcome as a boolean.
	 */
	boolean delProcInst(String instId);

	/**
	 * 挂起流程实例（含引擎实例）。
	 */
	boolean suspendProcInst(String bpmnInstId);

	/**
	 * 恢复流程实例（含引擎实例）。
	 */
	boolean recoverProcInst(String bpmnInstId);

	/**
	 * 挂起流程实例。
	 * @param skipEngine	为true时只改本地的实例和任务状态
	 */
	boolean suspendProcInst(String bpmnInstId, boolean skipEngine, String reason);

	/**
	 * 恢复流程实例。
	 * @param skipEngine	为true时只改本地的实例和任务状态
	 */
	boolean recoverProcInst(String bpmnInstId, boolean skipEngine, String reason);

	/**
	 * @param taskIds 逗号分隔的任务ID
	 */
	boolean batchSuspendProcInst(String taskIds);

	/**
	 * @param taskIds 逗号分隔的任务ID
	 */
	boolean batchRecoverProcInst(String taskIds);

	/**
	 * Takes a local instance id, whereas suspendProcInst and recoverProcInst take the engine
	 * instance id.
	 */
	boolean isSuspendByInst(String instId);

	/**
	 * Also takes the local instance id, not the engine instance id.
	 */
	boolean endProcInst(String instId);

	IBpmProcInst getProcInst(String instId);

	/**
	 * 按引擎流程实例ID返回流程实例。
	 */
	IBpmProcInst getProcInstByBpmnInst(String bpmnInstId);

	/**
	 * 用户或其所在组有任务的流程实例。
	 */
	List<IBpmProcInst> getByTaskUser(String userId, List<String> groupIdList);

	List<IBpmProcInst> getByTaskUser(String userId, List<String> groupIdList, Page page);

	List<IBpmProcInst> getByTaskUser(String userId, List<String> groupIdList, QueryFilter filter);

	/**
	 * 删除流程key的测试实例。
	 */
	void delTestInstByDefKey(String procDefKey);

	/**
	 * Revokes an instance toward targetNode using revokeDef and a comment. It reports the outcome
	 * as a ResultMessage rather than a boolean.
	 */
	ResultMessage revokeInst(String instId, String revokeDef, String targetNode, String comment);

	/**
	 * 流程实例审批过的节点。
	 */
	List<IBpmNodeDefine> findApprovalNodes(String instId);

	/**
	 * Looks up an instance by business key alone; getByDefKeyBizKey also narrows the search by
	 * definition key.
	 */
	IBpmProcInst getInfoByBizKey(String businessKey);

	/**
	 * These four queries take a Map and a Page and return lists. The four methods of the same
	 * names below take a user id and a QueryFilter and return a String instead.
	 */
	List<IBpmProcInst> queryHandled(Map<String, String> param, Page page);

	List<IBpmProcInst> queryCompleted(Map<String, String> param, Page page);

	List<IBpmProcInst> queryRequest(Map<String, String> param, Page page);

	List<IBpmProcInst> queryDrafts(Map<String, String> param, Page page);

	/**
	 * Returns user task definitions, a narrower type than findApprovalNodes, which returns
	 * IBpmNodeDefine.
	 */
	List<UserTaskNodeDefine> getApprovalNodes(String instId);

	IBpmProcInst getByDefKeyBizKey(String key, String bizKey);

	String queryDrafts(String currentUserId, QueryFilter filter);

	String queryCompleted(String currentUserId, QueryFilter filter);

	String queryRequest(String currentUserId, QueryFilter filter);

	String queryHandled(String currentUserId, QueryFilter filter);

	/**
	 * Exists only in the String form; there is no Map-and-Page version.
	 */
	String queryEndHandled(String currentUserId, QueryFilter filter);
}
