/*
 * Stores and reads process instance records through BpmInstQueryDao, and adds subject building,
 * parent/child instance walks and per-row authorization. getSubject renders the definition's
 * subject rule in two stages: renderSubjectRule fills business-object field placeholders with help
 * from resolveBoFieldPath, then BpmUtil.getTitleByRule fills the built-in and command variables.
 * getTopBpmProcInst climbs parent instance ids to the root, while findByParentId descends
 * depth-first through all child instances. query(filter, userId, false) fetches the user's
 * instance rights from BpmAuthRepository, adds them as filter parameters before querying, then
 * attaches a right object to each row. cannotDelete relies on those attached rights.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.bo.service.IBoInstanceService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.core.util.time.DateUtil;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmInstRepositoryImpl extends AbstractRepository<String, BpmInstPo, BpmInst> implements BpmInstRepository {
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	@Resource
	private IBoInstanceService boInstanceService;
	@Resource
	private BpmAuthRepository bpmAuthRepository;

	@Override
	public BpmInst newInstance() {
		// The domain object is fetched as a bean rather than constructed, and a fresh empty PO
		// becomes its data.
		BpmInstPo po = new BpmInstPo();
		BpmInst bpmInst = AppUtil.getBean(BpmInst.class);
		bpmInst.setData(po);
		return bpmInst;
	}

	@Override
	public BpmInst newInstance(BpmInstPo po) {
		// Same wiring as the no-argument version, but the caller's PO is used as the data.
		BpmInst bpmInst = AppUtil.getBean(BpmInst.class);
		bpmInst.setData(po);
		return bpmInst;
	}

	@Override
	protected IQueryDao<String, BpmInstPo> getQueryDao() {
		// The base repository uses this DAO for inherited calls such as get and query used below.
		return bpmInstQueryDao;
	}
	
	@Override
	public String getSubject(IBpmProcDefine<IBpmProcExtendDefine> procDefine, ProcInstCmd procInstCmd, BpmInstPo bpmInst){
		// An explicit subject on the command wins; the rule is only rendered when it is empty.
		if (StringUtil.isNotEmpty(procInstCmd.getSubject())) {
			return procInstCmd.getSubject();
		}

		// 通过业务数据渲染标题规则
		IDataObject iDataObject = null;
		// Business data becomes a data object only when busData is present and the global form is
		// INNER. Otherwise iDataObject stays null, so BO placeholders in the rule are left as
		// written.
		if (StringUtil.isNotEmpty(procInstCmd.getBusData())) {
			BpmProcExtendDefine bpmDefExtend = (BpmProcExtendDefine) procDefine.getBpmProcExtendDefine();
			FormCategory formType = bpmDefExtend.getGlobalForm().getType();
			// 内置表单才能获取
			if (FormCategory.INNER.equals(formType)) {
				ProcBoDefine procBoDefine = bpmDefExtend.getBoDefine();
				iDataObject = boInstanceService.createDataObject(procBoDefine.getKey(), procBoDefine.getVersion(), procInstCmd.getBusData());
			}
		}
		BpmProcExtendDefine bpmDefExtend = (BpmProcExtendDefine) procDefine.getBpmProcExtendDefine();
		String titleRule = bpmDefExtend.getExtendAttributes().getSubjectRule();
		// Built-in values are put first and the command's variables are added after them, so a
		// variable named, for example, startDate replaces the built-in one. The IbpsProcInstCmd
		// cast requires the command to be of that type.
		Map<String, Object> envParams = new HashMap<String, Object>();
		envParams.put("title", procDefine.getProcDefineName());
		envParams.put("startorName", procInstCmd.getCurUserName());
		envParams.put("startDate", DateUtil.getCurrentTime("yyyy-MM-dd"));
		envParams.put("startTime", DateUtil.getCurrentTime());
		envParams.put("businessKey", procInstCmd.getBusinessKey());

		// 自定义的参数
		envParams.putAll(((IbpsProcInstCmd) procInstCmd).getVariables());
		
		// Rule text with BO field placeholders already replaced by values; the rest of the rule
		// and envParams go to getTitleByRule.
		String noBOField = this.renderSubjectRule(titleRule, iDataObject);
		return BpmUtil.getTitleByRule(noBOField, envParams);
	}
	
	/**
	 * First pass: each {expr} that resolveBoFieldPath understands is replaced, braces included, by
	 * a marker such as bo_field_path_name, and the marker's value is recorded in boMap. Second
	 * pass swaps markers for values. Example: rule "{a.b.name}-{title}" with name = "Tom" becomes
	 * "bo_field_path_name-{title}", then "Tom-{title}".
	 */
	private String renderSubjectRule(String titleRule, IDataObject boData) {
		
	    // Keyed by field name only, so two expressions ending in the same field (say a.b.name and
	    // a.b[].name) share one entry; the later one's value wins and both markers render it.
	    Map<String, Object> boMap = new TreeMap<String, Object>(Collections.reverseOrder());
	    
	    StringBuffer sb = new StringBuffer();
	    // The reluctant group matches up to the nearest closing brace, so placeholders cannot
	    // nest; DOTALL lets one span line breaks.
	    Pattern pattern = Pattern.compile("\\{(.*?)\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);
	    Matcher matcher = pattern.matcher(titleRule);
        while (matcher.find()) {
        	String group = matcher.group(1);
        	String variablePath = resolveBoFieldPath(group, boData, boMap);
        	// A placeholder that resolves to nothing is not replaced; appendReplacement and
        	// appendTail later copy its text, braces included, unchanged. Markers hold only word
        	// characters, so they need no escaping as replacement strings.
        	if(BeanUtils.isNotEmpty(variablePath)){
        		matcher.appendReplacement(sb, variablePath);
        	}
        }
        matcher.appendTail(sb);
        
        String filterTitle = sb.toString();
        // Second pass: each placeholder is swapped, as plain text, for its value's toString() (a
        // null value for ""), so a list value renders as "[x, y]". Keys run in reverse order, so
        // "bo_field_path_ab" is swapped before "bo_field_path_a", which is a prefix of it.
        for (Map.Entry<String, Object> entry : boMap.entrySet()) {
        	filterTitle = filterTitle.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
		}
        
	    return filterTitle;
	}
	
	/**
	 * Tries four expression shapes in order and returns the marker key after storing the value in
	 * boMap. Returns null when there is no data object or no shape matches; each segment must be
	 * word characters only.
	 */
	private static String resolveBoFieldPath(String expression, IDataObject boData, Map<String, Object> boMap){
		if(BeanUtils.isEmpty(boData)){
			return null;
		}
		Pattern pattern = null;
		Matcher matcher = null;
		//for example: processDefName.name[i].column
		pattern = Pattern.compile("^\\w+\\.\\w+\\[i\\]\\.(\\w+)$");
        matcher = pattern.matcher(expression);
        if(matcher.matches()){
        	String group = matcher.group(1);
        	boMap.put("bo_field_path_" + group, boData.get(group));
        	return "bo_field_path_" + group;
        }
        
        //for example：processDefName.name[]
        pattern = Pattern.compile("^(\\w+\\.(\\w+))\\[\\]$");
        matcher = pattern.matcher(expression);
        if(matcher.matches()){
        	String group1 = matcher.group(1);
        	String group2 = matcher.group(2);
        	List<IDataObject> dataObjects = boData.getDataObjects(group1);
        	boMap.put("bo_field_path_" + group2, dataObjects);
        	return "bo_field_path_" + group2;
        }
        
        //for example：processDefName.name[].column
        pattern = Pattern.compile("^(\\w+\\.\\w+)\\[\\]\\.(\\w+)$");
        matcher = pattern.matcher(expression);
        if(matcher.matches()){
        	String group1 = matcher.group(1);
        	String group2 = matcher.group(2);
        	List<IDataObject> dataObjects = boData.getDataObjects(group1);
        	List<Object> list = new ArrayList<Object>();
        	for(IDataObject obj : dataObjects){
        		list.add(obj.get(group2));
        	}
        	boMap.put("bo_field_path_" + group2, list);
        	return "bo_field_path_" + group2;
        }
        
      //for example: processDefName.name
      pattern = Pattern.compile("^\\w+\\.(\\w+)$");
      matcher = pattern.matcher(expression);
      if(matcher.matches()){
      	String group = matcher.group(1);
      	boMap.put("bo_field_path_" + group, boData.get(group));
      	return "bo_field_path_" + group;
      }
      
	    return null;
	}

	/**
	 * Looks in running instances first, then falls back to history before climbing to the root.
	 */
	@Override
	public IBpmProcInst getTopBpmProcInst(String instId) {
		//得到流程实例对象
		IBpmProcInst bpmProcInst=get(instId);
		if(BeanUtils.isEmpty(bpmProcInst)){
			//查询历史流程实例对象
			bpmProcInst= getHistoryById(instId);
		}
		return findRootBpmProcInst(bpmProcInst);
	}

	/**
	 * 得到当前流程的根流程。
	 * 从传入进来的流程根据 parentId 往上查找直到找到根流程。<br/>
	 */
	private IBpmProcInst findRootBpmProcInst(IBpmProcInst bpmProcInst){
		//判断是否为子流程实例
		boolean isSubProcInst =!StringValidator.isZeroEmpty(bpmProcInst.getParentInstId());
		// Climbs while the parent id is neither zero nor empty. Parent lookups use
		// bpmInstQueryDao.get only, and if a parent id finds no record the last instance found is
		// returned. Example: C with parent B and B with parent A yields A.
		while(isSubProcInst){
			IBpmProcInst oldProcInst=bpmProcInst;
			bpmProcInst=bpmInstQueryDao.get(oldProcInst.getParentInstId());
			if(BeanUtils.isNotEmpty(bpmProcInst)){
				isSubProcInst =!StringValidator.isZeroEmpty(bpmProcInst.getParentInstId());
			}else{
				return oldProcInst;
			}
		}
		return bpmProcInst;
		
	}

	@Override
	public BpmInstPo getByInstId(String bpmnInstId) {
		return bpmInstQueryDao.getByInstId(bpmnInstId);
	}

	@Override
	public BpmInstPo getHistoryById(String instId) {
		return bpmInstQueryDao.getHistoryById(instId);
	}

	@Override
	public List<BpmInstPo> findByUserId(String userId) {
		return bpmInstQueryDao.findByUserId(userId);
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, Page page) {
		return bpmInstQueryDao.queryByUserId(userId, page);
	}

	@Override
	public List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupList) {
		return bpmInstQueryDao.findByUserIdGroupList(userId, groupList);
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, Page page) {
		return bpmInstQueryDao.queryByUserIdGroupList(userId, groupList, page);
	}

	@Override
	public List<BpmInstPo> findByAttendUserId(String userId) {
		return bpmInstQueryDao.findByAttendUserId(userId);
	}

	@Override
	public PageList<BpmInstPo> queryByAttendUserId(String userId, Page page) {
		// The DAO's result is cast, so the paged query must return a PageList.
		return (PageList<BpmInstPo>) bpmInstQueryDao.queryByAttendUserId(userId, page);
	}

	@Override
	public List<BpmInstPo> findByBpmnDefKey(String defKey) {
		return bpmInstQueryDao.findByBpmnDefKey(defKey);
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter queryFilter) {
		// The DAO adds the userId condition to the filter.
		return bpmInstQueryDao.queryByAttendUserId(userId, queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, QueryFilter queryFilter) {
		return bpmInstQueryDao.queryByUserIdGroupList(userId, groupList, queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, QueryFilter queryFilter) {
		return bpmInstQueryDao.queryByUserId(userId, queryFilter);
	}

	@Override
	public List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter) {
		return bpmInstQueryDao.queryRequest(userId, queryFilter);
	}

	@Override
	public List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter) {
		return bpmInstQueryDao.queryCompleted(userId, queryFilter);
	}

	@Override
	public List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter) {
		return bpmInstQueryDao.queryDrafts(userId, queryFilter);
	}

	@Override
	public List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter) {
		return bpmInstQueryDao.queryHandled(userId, queryFilter);
	}
	 /**
     * 通过父流程实例Id获取子的流程。
     * 包括子流程与子流程的子流程。
     * @param includeParent 是否包括父流程本身。
     */
	@Override
	public List<BpmInstPo> findByParentId(String parentInstId,boolean includeParent) {
		// Result order is depth-first pre-order: the optional parent first, then each child
		// followed by its whole subtree. Each visited instance costs one findByParentId query.
		List<BpmInstPo> subProcInsts=new ArrayList<BpmInstPo>();
		if(includeParent){
			BpmInstPo parentProcInst=bpmInstQueryDao.get(parentInstId);
			subProcInsts.add(parentProcInst);
		}
		List<BpmInstPo> childs=bpmInstQueryDao.findByParentId(parentInstId);
		if(BeanUtils.isEmpty(childs)){
			return subProcInsts;
		}
		for (BpmInstPo po : childs) {
			collectChildInsts(po,subProcInsts );
		}
		return subProcInsts;
	}
	
	@Override
	public List<String> findIdsByParentId(String parentInstId, boolean includeParent) {
		List<BpmInstPo> subProcInsts=findByParentId(parentInstId,includeParent);
		// Ids follow the same depth-first order as findByParentId.
		List<String> ids=new ArrayList<String>();
		for (BpmInstPo po : subProcInsts) {
			ids.add(po.getId());
		}
		return ids;
	}
	
	/**
	 * 获取子的流程实例
	 */
	private void collectChildInsts(BpmInstPo parentInst,List<BpmInstPo> subProcInsts) {
		// The instance is added before its children, which gives pre-order; recursion depth equals
		// the nesting depth of sub-processes.
		subProcInsts.add(parentInst);
		List<BpmInstPo> childs=bpmInstQueryDao.findByParentId(parentInst.getId());
		if(BeanUtils.isEmpty(childs)){
			return;
		}
		for (BpmInstPo po : childs) {
			collectChildInsts(po,subProcInsts );
		}
	}

	@Override
	public List<BpmInstPo> query(QueryFilter queryFilter, String userId, boolean excludeAuth) {

		// paramIsNeedRight stays null when rights are excluded, which later picks the grant-all
		// branch.
		String paramIsNeedRight = null;
		Map<String, AuthorizeRightVo> authMap = null;
		if (!excludeAuth) {
			//不排除权限以外的
			paramIsNeedRight="yes";
			// Rights of type "instance" for this user. Their ids are added as actRights only when
			// non-empty, and isNeedRight="yes" is always set here; both change the caller's
			// filter.
			Map<String, Object> authInfoMap = bpmAuthRepository.getActRightByUserId(userId, "instance", true, true);
			String actRights = (String)authInfoMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				queryFilter.addParamsFilter("actRights",actRights);
			}
			authMap = (Map<String, AuthorizeRightVo>) authInfoMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight",paramIsNeedRight);
		}
		// The inherited query result is cast, so it must be a PageList.
		List<BpmInstPo> bpmInstPos = (PageList<BpmInstPo>)query(queryFilter);
		if (StringUtil.isNotEmpty(paramIsNeedRight) && authMap!=null) {
			Iterator<BpmInstPo> it = bpmInstPos.iterator();
			while (it.hasNext()) {
				BpmInstPo procInst = it.next();
				// Each row gets the right for its definition key; a key missing from authMap gives
				// the row a null right.
				procInst.setAuthorizeRight(authMap.get(procInst.getProcDefKey()));
			}
		} else {
			// One shared right object with every instance right set to "Y" is attached to all
			// rows, so a change to one row's right shows on every row.
			AuthorizeRightVo allRight = new AuthorizeRightVo();
			allRight.setRightByAuthorizeType("Y", "instance");
			
			Iterator<BpmInstPo> it = bpmInstPos.iterator();
			while (it.hasNext()) {
				BpmInstPo procInst = it.next();
				procInst.setAuthorizeRight(allRight);
			}
		}
		return bpmInstPos;
	}
	
	@Override
	public List<BpmInstPo> findByDefId(String defId) {
		return bpmInstQueryDao.findByDefId(defId);
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(IBpmProcInst procInst) {
		return getTopBpmProcInst(procInst.getId());
	}

	@Override
	public List<BpmInstPo> queryHandled(Map<String, String> params, Page page) {
		return bpmInstQueryDao.queryHandled(params, page);
	}

	@Override
	public List<BpmInstPo> queryCompleted(Map<String, String> params, Page page) {
		return bpmInstQueryDao.queryCompleted(params, page);
	}

	@Override
	public List<BpmInstPo> queryRequest(Map<String, String> params, Page page) {
		return bpmInstQueryDao.queryRequest(params, page);
	}

	@Override
	public List<BpmInstPo> queryDrafts(Map<String, String> params, Page page) {
		return bpmInstQueryDao.queryDrafts(params, page);
	}

	@Override
	public BpmInstPo getHistoryByInstId(String actInstId) {
		return bpmInstQueryDao.getHistoryByInstId(actInstId);
	}
	
	@Override
	public String cannotDelete(QueryFilter queryFilter, String userId, String... ids){
		// Narrows the caller's filter to non-draft instances among the given ids and runs the
		// rights-checked query. Drafts, unknown ids and rows filtered out by rights never appear
		// in the result.
		queryFilter.addFilter("status_", ProcInstStatus.STATUS_DRAFT.getKey(), QueryOP.NOT_EQUAL);
		queryFilter.addFilter("id_", ids, QueryOP.IN);
		List<BpmInstPo> list = this.query(queryFilter, userId, false);
        StringBuilder sb = new StringBuilder();
		for (int i = 0, count = list.size(); i < count; i++) {
			BpmInstPo pro = list.get(i);
			AuthorizeRightVo rightVo = pro.getAuthorizeRight();
			// A row counts as deletable only when its instance delete right is exactly "Y"; a row
			// without a right entry is not deletable.
			if(rightVo != null && "Y".equals(rightVo.getInstanceDel())){
				continue;
			}
			// Returns the definition names of rows that cannot be deleted, comma-joined; for
			// example "Leave,Expense", or "" when every row is deletable.
			sb.append(pro.getProcDefName()).append(",");
		}
		if (sb.length() > 0) {
			// Drops the trailing comma; the guard keeps an empty result as "".
			sb.setLength(sb.length() - 1);
		}

		return sb.toString();
	}

	@Override
	public IBpmProcInst getInfoByBizKey(String businessKey) {
		return bpmInstQueryDao.getInfoByBizKey(businessKey);
	}

	@Override
	public List<BpmInstPo> queryEndHandled(String userId, QueryFilter queryFilter) {
		return bpmInstQueryDao.queryEndHandled(userId, queryFilter);
	}

	@Override
	public List<RunningStatVO> queryRunningStat(QueryFilter queryFilter, String userId, boolean excludeAuth) {

		// Adds the same rights parameters to the filter as query does; the stat rows get no
		// per-row rights.
		String paramIsNeedRight = null;
		Map<String, AuthorizeRightVo> authMap = null;
		if (!excludeAuth) {
			//不排除权限以外的
			paramIsNeedRight="yes";
			Map<String, Object> authInfoMap = bpmAuthRepository.getActRightByUserId(userId, "instance", true, true);
			String actRights = (String)authInfoMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				queryFilter.addParamsFilter("actRights",actRights);
			}
			authMap = (Map<String, AuthorizeRightVo>) authInfoMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight",paramIsNeedRight);
		}
		
		return bpmInstQueryDao.queryRunningStat(queryFilter);
	}

	@Override
	public IBpmProcInst getByDefKeyBizKey(String defKey, String businessKey) {
		return bpmInstQueryDao.getByDefKeyBizKey(defKey, businessKey);
	}

	@Override
	public List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter) {
		return bpmInstQueryDao.queryRevoke(userId, queryFilter);
	}

	@Override
	public List<BpmInstPo> queryAllHandled(QueryFilter queryFilter) {
		return bpmInstQueryDao.queryAllHandled(queryFilter);
	}

}
