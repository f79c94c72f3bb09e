/*
 * Contract for process instances. It builds an instance subject and resolves the root instance. It
 * reads running or historic instances by own or engine ID, and offers per-user listings in list,
 * Page, QueryFilter or Map forms. It adds child lookups, permission-aware queries and running
 * statistics.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;
import java.util.Map;

/**
 * 流程实例 资源库接口
 */
public interface BpmInstRepository extends IRepository<String, BpmInstPo, BpmInst> {

	/**
	 * 流程实例标题：the command's subject, else the definition's subject rule rendered.
	 */
	String getSubject(IBpmProcDefine<IBpmProcExtendDefine> procDefine, ProcInstCmd procInstCmd, BpmInstPo bpmInst);

	/**
	 * 实例（运行中或历史）所在的根流程实例。
	 */
	IBpmProcInst getTopBpmProcInst(String instId);

	/**
	 * Same root lookup as the String form, but it starts from an instance object the caller
	 * already holds.
	 */
	IBpmProcInst getTopBpmProcInst(IBpmProcInst procInst);

	/**
	 * 按引擎流程实例ID取流程实例。
	 */
	BpmInstPo getByInstId(String bpmnInstId);

	/**
	 * 按实例ID取历史流程实例。
	 */
	BpmInstPo getHistoryById(String instId);

	/**
	 * 按引擎流程实例ID取历史流程实例。
	 */
	BpmInstPo getHistoryByInstId(String bpmnInstId);

	/**
	 * Unpaged list for the user; the queryByUserId overloads below add a Page or a QueryFilter.
	 */
	List<BpmInstPo> findByUserId(String userId);

	List<BpmInstPo> queryByUserId(String userId, Page page);

	List<BpmInstPo> queryByUserId(String userId, QueryFilter queryFilter);

	/**
	 * The same three-way pattern as the userId reads, narrowed by an extra list of groups.
	 */
	List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupList);

	List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, Page page);

	List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, QueryFilter queryFilter);

	/**
	 * Attended-instance reads follow the same find, Page and QueryFilter pattern.
	 */
	List<BpmInstPo> findByAttendUserId(String userId);

	/**
	 * Only this overload returns a PageList; its QueryFilter twin returns a plain List.
	 */
	PageList<BpmInstPo> queryByAttendUserId(String userId, Page page);

	List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter queryFilter);

	/**
	 * Lookup by definition key, unlike findByDefId below, which takes a definition ID.
	 */
	List<BpmInstPo> findByBpmnDefKey(String defKey);

	/**
	 * The user-and-QueryFilter forms of the per-user listings run from here through queryRevoke,
	 * one method per listing.
	 */
	List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter);

	List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter);

	List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter);

	List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter);

	/**
	 * Map-and-Page forms of four listings; this interface does not fix the map keys.
	 */
	List<BpmInstPo> queryHandled(Map<String, String> params, Page page);

	List<BpmInstPo> queryCompleted(Map<String, String> params, Page page);

	List<BpmInstPo> queryRequest(Map<String, String> params, Page page);

	List<BpmInstPo> queryDrafts(Map<String, String> params, Page page);

	List<BpmInstPo> queryEndHandled(String userId, QueryFilter queryFilter);

	List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter);

	/**
	 * Takes no user ID, so it is not limited to one user by its signature.
	 */
	List<BpmInstPo> queryAllHandled(QueryFilter queryFilter);

	/**
	 * 子流程实例（含子流程的子流程）。
	 *
	 * @param includeParent 是否包括父流程本身
	 */
	List<BpmInstPo> findByParentId(String parentInstId, boolean includeParent);

	/**
	 * Same scope as findByParentId, including the includeParent switch, but it returns IDs only.
	 */
	List<String> findIdsByParentId(String parentInstId, boolean includeParent);

	/**
	 * Instances of one definition, selected by definition ID.
	 */
	List<BpmInstPo> findByDefId(String defId);

	/**
	 * 带权限的查询：each row gets its AuthorizeRightVo.
	 *
	 * @param excludeAuth 为true时不按权限过滤
	 */
	List<BpmInstPo> query(QueryFilter queryFilter, String userId, boolean excludeAuth);

	/**
	 * 不可删除的实例的流程名称，逗号分隔；空串表示都可删除。
	 */
	String cannotDelete(QueryFilter queryFilter, String userId, String... ids);

	/**
	 * Resolves an instance from a business key alone; getByDefKeyBizKey also narrows by definition
	 * key.
	 */
	IBpmProcInst getInfoByBizKey(String businessKey);

	/**
	 * Statistics counterpart of query, with the same userId and excludeAuth switch.
	 */
	List<RunningStatVO> queryRunningStat(QueryFilter queryFilter, String userId, boolean excludeAuth);

	IBpmProcInst getByDefKeyBizKey(String defKey, String businessKey);
}
