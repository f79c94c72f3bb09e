/*
 * Read-side queries over process instances: single lookups by id, engine instance id or business
 * key, and per-user lists such as requests, drafts, completed, handled and revoked items. There
 * are three calling styles. In the first, findByKey or getByKey gets a bare value or keyed values.
 * In the second, the same call also takes a Page for paging. In the third, the caller's
 * QueryFilter first has the user id added and then goes to queryByQueryFilter. Several statements
 * are shared between overloads, so changing one statement's parameters affects every method that
 * names it.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 流程实例 数据访问层实现
 * 
 */
@Repository
public class BpmInstQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmInstPo>
		implements BpmInstQueryDao {
	/**
	 * 获取NameSpace
	 * 
	 * @return
	 */
	public String getNamespace() {
		// The namespace is the entity class's fully qualified name, so it follows any move or
		// rename of BpmInstPo.
		return BpmInstPo.class.getName();
	}

	public BpmInstPo getHistoryById(String id) {
		return getByKey("getHistory", id);
	}

	public BpmInstPo getByInstId(String bpmnInstId) {
		return this.getByKey("getByBpmnInstId", bpmnInstId);
	}

	public List<BpmInstPo> findByUserId(String userId) {
		return this.findByKey("getByUserId", userId);
	}
	
	public PageList<BpmInstPo> queryByUserId(String userId, Page page) {
		// The cast assumes findByKey returns a PageList when a Page is supplied; any other List
		// type makes it throw ClassCastException.
		return (PageList<BpmInstPo>) this.findByKey("getByUserId", userId, page);
	}

	public List<BpmInstPo> findByUserIdGroupList(String userId,
			List<String> groupList) {
		// getByUserIdGroupList is shared with the paged overload and the QueryFilter overload
		// below; here userId and groupList travel as keyed values.
		return this.findByKey("getByUserIdGroupList", b().a("userId", userId)
				.a("groupList", groupList).p());
	}

	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList,
			Page page) {
		return this.findByKey("getByUserIdGroupList", b().a("userId", userId)
				.a("groupList", groupList).p(), page);
	}

	@Override
	public List<BpmInstPo> findByAttendUserId(String userId) {
		return this.findByKey("getByAttendUserId", userId);
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, Page page) {
		return this.findByKey("getByAttendUserId", userId, page);
	}

	@Override
	public List<String> findInstIdsByIds(List<String> ids) {
		// This goes straight to the session template instead of findByKey. The id list itself is
		// the statement's parameter, and the rows come back as strings.
		return sqlSessionTemplate.selectList("getBpmnInstListByIds", ids);
	}

	@Override
	public List<BpmInstPo> findByBpmnDefKey(String bpmnDefKey) {
		return this.findByKey("getListByBpmnDefKey", bpmnDefKey);
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId,
			QueryFilter queryFilter) {
		// addFilter changes the caller's QueryFilter, so the userId equality condition stays on it
		// after this returns.
		queryFilter.addFilter("userId", userId, QueryOP.EQUAL);
		return this.queryByQueryFilter("getByAttendUserId",queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId,
			List<String> groupList, QueryFilter queryFilter) {
		queryFilter.addFilter("userId", userId,QueryOP.EQUAL);
		// The whole group list is added as one EQUAL condition value.
		queryFilter.addFilter("groupList", groupList,QueryOP.EQUAL);
		return this.queryByQueryFilter("getByUserIdGroupList",queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, QueryFilter queryFilter) {
		queryFilter.addFilter("userId", userId,QueryOP.EQUAL);
		return this.queryByQueryFilter("getByUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter) {
		// Here userId goes in through addParamsFilter, not as an EQUAL condition as in the
		// overloads above, and it still changes the caller's filter.
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getMyRequest", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getMyCompleted", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getMyDrafts", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getHandled", queryFilter);
	}
	@Override
	public List<BpmInstPo> findCompleted(String defKey) {
		// getCompleted also serves queryCompleted(Map, Page), which hands it a map and a Page
		// instead of this bare definition key.
		return this.findByKey("getCompleted", defKey);
	}

	@Override
	public List<BpmInstPo> findByDefKeyFormal(String defKey, String formal) {
		return this.findByKey("getByDefKeyFormal",b().a("defKey", defKey).a("formal", formal).p());
	}
	@Override
	public List<BpmInstPo> findByParentId(String parentId) {
		return this.findByKey("getByParentId",parentId);
	}

	@Override
	public List<BpmInstPo> findByDefId(String defId) {
		return this.findByKey("getListByDefId", defId);
	}

	@Override
	public List<BpmInstPo> queryHandled(Map<String, String> queryFilter, Page page) {
		// The map-and-page overloads use getAllHandled and getAllMyRequest, while the QueryFilter
		// versions of queryHandled and queryRequest use getHandled and getMyRequest.
		return this.findByKey("getAllHandled", queryFilter, page);
	}
	@Override
	public List<BpmInstPo> queryCompleted(Map<String, String> queryFilter,
			Page page) {
		return this.findByKey("getCompleted", queryFilter, page);
	}


	@Override
	public List<BpmInstPo> queryRequest(Map<String, String> queryFilter, Page page) {
		return this.findByKey("getAllMyRequest", queryFilter, page);
	}

	@Override
	public List<BpmInstPo> queryDrafts(Map<String, String> queryFilter, Page page) {
		// getMyDrafts is shared with the QueryFilter overload, which passes a filter carrying
		// userId instead of this map.
		return this.findByKey("getMyDrafts", queryFilter, page);
	}

	@Override
	public BpmInstPo getHistoryByInstId(String instId) {
		return this.getByKey("getHistoryByBpmnInstId", instId);
	}

	@Override
	public BpmInstPo getInfoByBizKey(String bizKey) {
		return this.getByKey("getInfoByBizKey", bizKey);
	}

	@Override
	public List<BpmInstPo> queryEndHandled(String unionAccount,
			QueryFilter queryFilter) {
		// The union account goes under the userId key, so getEndHandled receives it as the user
		// id.
		queryFilter.addParamsFilter("userId", unionAccount);
		return this.queryByQueryFilter("getEndHandled", queryFilter);
	}

	@Override
	public List<RunningStatVO> queryRunningStat(QueryFilter queryFilter) {
		return this.findListByQueryFilter("runningStatistics", queryFilter);
	}

	@Override
	public IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey) {
		// The return type is IBpmProcInst, but the row comes back through getByKey like the
		// BpmInstPo lookups above.
		return this.getByKey("getByDefKeyBizKey", b().a("defKey", defKey).a("bizKey", bizKey).p());
	}

	@Override
	public List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByQueryFilter("getRevoke", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryAllHandled(QueryFilter queryFilter) {
		// No user is added here, so the filter alone bounds the rows from getAllHandled, the
		// statement that queryHandled(Map, Page) also uses.
		return this.queryByQueryFilter("getAllHandled", queryFilter);
	}
}
