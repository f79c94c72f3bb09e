/*
 * Declares the read queries for process instances, running and historical, looked up by instance
 * id, engine instance id, user, definition key or id, parent id or business key. Several lookups
 * come in up to three forms: a find with only an id that returns a list, a Page overload, and a
 * QueryFilter overload. The inbox-style queries (request, completed, drafts, handled) also have an
 * overload that takes a Map of string conditions with a Page instead of a user id and filter.
 * Statistics rows come back as RunningStatVO, and one lookup returns the API type IBpmProcInst
 * rather than BpmInstPo.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;
import java.util.Map;

/**
 * 流程实例 查询数据接口。The user queries that take a QueryFilter add their own conditions to it.
 */
public interface BpmInstQueryDao extends IQueryDao<String, BpmInstPo> {

	/**
	 * 按实例ID取历史流程实例。
	 */
	BpmInstPo getHistoryById(String id);

	/**
	 * 按引擎流程实例ID取流程实例。
	 */
	BpmInstPo getByInstId(String bpmnInstId);

	/**
	 * 用户发起的流程实例。
	 */
	List<BpmInstPo> findByUserId(String userId);

	/**
	 * Paged form of findByUserId; unlike the other Page overloads here, it is typed to return
	 * PageList instead of a plain List.
	 */
	PageList<BpmInstPo> queryByUserId(String userId, Page page);

	List<BpmInstPo> queryByUserId(String userId, QueryFilter queryFilter);

	/**
	 * 用户或其所在组有任务的流程实例。
	 */
	List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupList);

	/**
	 * Paged form of findByUserIdGroupList; the group ids are passed as a separate list next to the
	 * user id.
	 */
	List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, Page page);

	List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, QueryFilter queryFilter);

	/**
	 * 用户参与（审批）过的流程实例。
	 */
	List<BpmInstPo> findByAttendUserId(String userId);

	List<BpmInstPo> queryByAttendUserId(String userId, Page page);

	List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter queryFilter);

	/**
	 * 实例ID列表对应的引擎流程实例ID。
	 */
	List<String> findInstIdsByIds(List<String> ids);

	List<BpmInstPo> findByBpmnDefKey(String bpmnDefKey);

	/** 我的请求 */
	List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter);

	/**
	 * Takes its conditions as a Map of strings instead of a user id and QueryFilter, with the Page
	 * limiting the rows.
	 */
	List<BpmInstPo> queryRequest(Map<String, String> queryFilter, Page page);

	/** 我的办结 */
	List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter);

	List<BpmInstPo> queryCompleted(Map<String, String> queryFilter, Page page);

	/** 我的草稿 */
	List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter);

	List<BpmInstPo> queryDrafts(Map<String, String> queryFilter, Page page);

	/** 我的已办 */
	List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter);

	List<BpmInstPo> queryHandled(Map<String, String> queryFilter, Page page);

	/**
	 * Has no user id parameter, unlike queryHandled, so any narrowing has to come through the
	 * filter.
	 */
	List<BpmInstPo> queryAllHandled(QueryFilter queryFilter);

	/** 已办中已结束的流程实例 */
	List<BpmInstPo> queryEndHandled(String unionAccount, QueryFilter queryFilter);

	/** 可撤销的流程实例 */
	List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter);

	/**
	 * 流程定义KEY下已结束的流程实例。
	 */
	List<BpmInstPo> findCompleted(String defKey);

	/**
	 * @param formal 是否正式实例：Y/N
	 */
	List<BpmInstPo> findByDefKeyFormal(String defKey, String formal);

	List<BpmInstPo> findByParentId(String parentId);

	List<BpmInstPo> findByDefId(String defId);

	/**
	 * 按引擎流程实例ID取历史流程实例。
	 */
	BpmInstPo getHistoryByInstId(String bpmnInstId);

	/**
	 * Returns a single instance for the business key, not a list.
	 */
	BpmInstPo getInfoByBizKey(String bizKey);

	/**
	 * The rows are RunningStatVO, whose getters turn a null count into 0.
	 */
	List<RunningStatVO> queryRunningStat(QueryFilter queryFilter);

	/**
	 * Needs both the definition key and the business key, and returns the interface type
	 * IBpmProcInst.
	 */
	IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey);
}
