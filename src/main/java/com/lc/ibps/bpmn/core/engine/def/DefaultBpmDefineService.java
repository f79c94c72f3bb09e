/*
 * Serves process definitions by delegating to three sources: the definition repository for stored
 * records, an IBpmDefineReader bean looked up on each call for parsed nodes, variables and BO
 * settings, and the engine-side definition service for suspension. Lookups by engine-side id first
 * map that id to the application definition id, then read by the application id. Suspend and
 * recover follow one order: fetch and check the stored record, change the engine definition, set
 * the stored status to "suspend" or "deploy" and update it, and only when the task flag is set,
 * cascade to the definition's instances. Writes go through domain objects created by the
 * repository's newInstance.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.exception.ProcessDefException;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class DefaultBpmDefineService implements BpmDefineService{

	/**
	 * Supplies stored definition records and the BpmDefine domain objects that every write here
	 * goes through.
	 */
	@Resource
	private BpmDefineRepository bpmDefineRepository;

	/**
	 * Lists instances by definition id for the suspend and recover cascades, and creates the
	 * BpmInst domain used to clean test data.
	 */
	@Resource
	private BpmInstRepository bpmInstRepository;

	@Resource
	private BpmTaskRepository bpmTaskRepository;

	@Resource
	private BpmInstHisRepository bpmInstHisRepository;

	/**
	 * Addressed by the engine-side definition id (getBpmnDefId), not by the application definition
	 * id.
	 */
	@Resource
	private NatProDefineService natProDefineService;

	/**
	 * Suspends or recovers one engine instance at a time during a cascade.
	 */
	@Resource
	private BpmProcInstService bpmProcInstService;

	/**
     * 通过流程定义Id获取流程引擎定义
     *
     * @param defId
     * @return
     */
	@Override
    public IBpmDefine getBpmDefinitionByDefId(String defId){
		return bpmDefineRepository.get(defId);
	}

	@Override
    public IBpmDefine getBpmDefinitionByDefKey(String defKey) {
		// Passes false for isPublic, so it gives the same result as the two-argument overload
		// called with false.
		return bpmDefineRepository.getByDefKey(defKey, false);
	}

	@Override
	public IBpmDefine getBpmDefinitionByDefKey(String defKey, boolean isPublic) {
		return bpmDefineRepository.getByDefKey(defKey,isPublic);
	}

	/**
     * 发布流程定义
     * @param bpmDefine
     * @return
     */
    public boolean deploy(IBpmDefine bpmDefine){
    	// The argument must actually be a BpmDefinePo, or this cast throws ClassCastException.
    	BpmDefine bpmDefineDomain = this.bpmDefineRepository.newInstance((BpmDefinePo)bpmDefine);
		return bpmDefineDomain.deploy();
	}

	/**
	 * <pre>
	 * 描述：保存草稿
	 * </pre>
	 * @param bpmDefine
	 * @return
	 */
    public boolean saveDraft(IBpmDefine bpmDefine) {
    	// Unlike deploy, the domain starts empty and receives the definition as an argument to
    	// saveDraft.
    	BpmDefine bpmDefineDomain = this.bpmDefineRepository.newInstance();
		return bpmDefineDomain.saveDraft(bpmDefine);
	}

	/**
     * 通过流程引擎定义ID及节点ID获取节点定义
     *
     * @param bpmnDefId
     * @param nodeId
     * @return
     */
	public IBpmNodeDefine getBpmNodeDef(String bpmnDefId, String nodeId){
		// The reader works with application definition ids, so the engine-side id is translated
		// first.
		String defId = this.bpmDefineRepository.getDefIdByBpmnDefId(bpmnDefId);
		// The reader is fetched from the application context on every call rather than injected.
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		return bpmDefineReader.getNode(defId, nodeId);
	}

	public IBpmNodeDefine getBpmNodeDefByDefIdNodeId(String defId, String nodeId){
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		return bpmDefineReader.getNode(defId, nodeId);
	}

	/**
     * 通过流程定义ID获取开始节点定义
     * @param defId
     * @return
     */
	public IBpmNodeDefine getStartBpmNodeDef(String defId){
		// Returns the first node of the reader's list, so the result is the start node only if the
		// reader lists it first. An empty list gives null.
		List<IBpmNodeDefine> list = getAllBpmNodeDefs(defId);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}

    /**
     * <pre>
     * 描述：取得结束节点列表
     * </pre>
     * @param defId
     * @return
     */
	public List<IBpmNodeDefine> getEndNode(String defId){
		List<IBpmNodeDefine> list=new ArrayList<IBpmNodeDefine>();
		for(IBpmNodeDefine bpmNode:getAllBpmNodeDefs(defId)){
			// An end node is one with no outgoing nodes. For example, in start→task→end only the
			// end node qualifies, so the list has one entry.
			if(bpmNode.getOutgoingNodeList().size()==0){
				list.add(bpmNode);
			}
		}
		return list;
	}

	/**
     * 根据流程定义ID获取所有流程任务节点
     *
     * @param defId
     * @return
     */
	public List<IBpmNodeDefine> getAllBpmNodeDefs(String defId){
		// getStartBpmNodeDef, getEndNode and hasExternalSubprocess all read their nodes through
		// this call.
		return getBpmProcessDef(defId).getBpmNodeDefineList();
	}

	/**
     * 通过流程定义Id获取流程所有流程节点定义
     *
     * @param defId
     * @return
     */
	public IBpmProcDefine<IBpmProcExtendDefine> getBpmProcessDef(String defId){
		return AppUtil.getBean(IBpmDefineReader.class).getBpmProcDefine(defId);
	}

	/**
     * 判断是否有外部子流程。
     *
     * @param defId
     * @return
     */
	public boolean hasExternalSubprocess(String defId){
		for(IBpmNodeDefine bpmNode:getAllBpmNodeDefs(defId)){
			// The constant goes first, so a node with a null type counts as false instead of
			// throwing.
			if(NodeType.CALLACTIVITY.equals(bpmNode.getType())){
				return true;
			}
		}
		return false;
	}

	/**
     * 根据流程定义Id删除二进制数据和参数
     *
     * @param bpmDefId
     * @return
     */
	public boolean removeBpmDefinition(String bpmDefId){
		// Reports true whenever remove returns. A failure can only surface as an exception.
		this.bpmDefineRepository.newInstance().remove(bpmDefId);
		return true;
	}

	/**
     * 根据流程定义ID设置状态为无效
     * @param defId
     * @return
     */
	public boolean disabledBpmDefinition(String defId){
		// Suspends only the definition, with no time, and leaves its instances untouched.
		return suspendProcDefById(defId, false, null);
	}

	/**
     * 根据流程定义ID设置状态为无效
     * @param defId
     * @return
     */
	public boolean disabledBpmDefinitionInst(String defId){
		// Same as disabledBpmDefinition, but also suspends every instance of the definition.
		return suspendProcDefById(defId, true, null);
	}

	/**
     * 从无效恢复到有效
     *
     * @param defId
     * @return
     */
	public boolean enabledBpmDefinition(String defId){
		// Always cascades to the instances, even when the definition was suspended without
		// cascading.
		return recoverProcDefById(defId, true, null);
	}

	/**
	 * 更新流程定义
	 *
	 * @param bpmDefine
	 * @return
	 */
	public boolean updateBpmDefinition(IBpmDefine bpmDefine){
		BpmDefine bpmDefineDomain = this.bpmDefineRepository.newInstance();
		return bpmDefineDomain.update(bpmDefine);
	}

	/**
	 * 更新返回树类型
	 * @param id
	 * @param defineType
	 * @return
	 */
	public boolean updateTreeType(String id, String defineType){
		// The domain updates types for a list of ids, so the single id is wrapped in a list.
		List<String> ids=new ArrayList<String>();
		ids.add(id);
		BpmDefine bpmDefineDomain = this.bpmDefineRepository.newInstance();
		bpmDefineDomain.updateDefineType(defineType, ids);
		return true;
	}

	/**
     * 根据流程定义Key获取引擎系统内流程定义所有版本
     *
     * @param defKey
     * @return
     */
	public List<IBpmDefine> getAllVersions(String defKey){
		// Copying into a new list widens the element type to IBpmDefine, because Java generics are
		// invariant.
		return new ArrayList<IBpmDefine>(bpmDefineRepository.findByDefKey(defKey));
	}

	/**
     * 根据流程定义Key(当前版本也包含)获取引擎系统内流程历史版本
     *
     * @param defKey
     * @return
     */
	public List<IBpmDefine> getAllHistoryVersions(String defKey){
		return new ArrayList<IBpmDefine>(bpmDefineRepository.findHisByDefKey(defKey));
	}

	/**
     * 获取构件应用定义列表。
     * @param queryFilter
     * @return
     */
	public List<IBpmDefine> getAll(QueryFilter queryFilter){
		return new ArrayList<IBpmDefine>(bpmDefineRepository.query(queryFilter));
	}

	/**
     * 通过用户id获取拥有流程定义审批权限的列表
     * @param userId 用户id
     * @return
     */
	public List<IBpmDefine> getProcessDefinitionByUserId(String userId){
		return new ArrayList<IBpmDefine>(bpmDefineRepository.queryDef(userId, false));
	}

	/**
     * 通过用户id分页获取拥有流程定义审批权限的列表
     * @param userId 用户id
     * @param queryFilter 分页参数
     * @return
     */
	public List<IBpmDefine> getProcessDefinitionByUserId(String userId, QueryFilter queryFilter){
		// Narrows the caller's filter to definitions the user may start, that are the main version
		// and are deployed. The filter passed in is modified in place.
		queryFilter.addParamsFilter("rightType", "start");
		queryFilter.addFilter("IS_MAIN_", "Y", QueryOP.EQUAL);
		queryFilter.addFilter("STATUS_", "deploy", QueryOP.EQUAL);
		return new ArrayList<IBpmDefine>(bpmDefineRepository.query(queryFilter, userId, false));
	}

	/**
     * 获取流程图
     *
     * @param defId
     * @return xml string
     */
	public String getDesignFile(String defId){
		// Returns the design XML held on the record, not the engine BPMN XML that getBpmnFile
		// returns.
		return bpmDefineRepository.get(defId).getDefXml();
	}

	/**
     * <pre>
     * 获取流程定义XML文件。
     * </pre>
     * @param bpmnDefId
     * @return
     */
	public String getBpmnFile(String bpmnDefId){
		return getBpmnXmlByBpmnDefId(bpmnDefId);
	}

	/**
     * 通过流程分类获取流程定义列表。
     *
     * @param defType
     * @return
     */
	public List<IBpmDefine> getByType(String defType){
		// The cast selects the Page overload, because a bare null would match both the Page and
		// the QueryFilter overloads.
		return getByType(defType, (Page) null);
	}

	/**
     * 通过流程分类获取流程定义列表（分页）。
     *
     * @param defType
     * @param page
     * @return
     */
	public List<IBpmDefine> getByType(String defType,Page page){
		// A null page is passed on unchanged, so the single-argument form queries without paging.
		QueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(page);
		return getByType(defType, queryFilter);
	}

	/**
     * 通过流程分类获取流程定义列表（分页）。
     *
     * @param defType
     * @param queryFilter
     * @return
     */
	public List<IBpmDefine> getByType(String defType,QueryFilter queryFilter){
		// Adds to the caller's filter, so a filter reused across calls keeps every earlier
		// TYPE_ID_ condition.
		queryFilter.addFilter("TYPE_ID_", defType, QueryOP.EQUAL);
		return new ArrayList<IBpmDefine>(bpmDefineRepository.query(queryFilter));
	}

	/**
     * 是否存在流程定义编码。
     *
     * @param defCode 流程编码。
     * @return
     */
	public boolean isDefCodeExist(String defCode){
		// The code counts as taken if any version with that key exists.
		return BeanUtils.isNotEmpty(bpmDefineRepository.findByDefKey(defCode));
	}

	/**
	 * 根据流程引擎的流程定义ID获取应用流程定义ID
	 *
	 * @param bpmnDefId
	 * @return
	 */
	public String getDefIdByBpmnDefId(String bpmnDefId) {
		return this.bpmDefineRepository.getDefIdByBpmnDefId(bpmnDefId);
	}

	/**
	 * 根据流程引擎的流程定义ID获取XML
     *
	 * @param bpmnDefId
	 * @return
	 */
	public String getBpmnXmlByBpmnDefId(String bpmnDefId) {
		// Two reads: engine id to definition id, then the record for that id.
		return bpmDefineRepository.get(getDefIdByBpmnDefId(bpmnDefId)).getBpmnXml();
	}

	/**
	 * 根据部署得到BPMN的XML
	 * @param deployId
	 * @return
	 */
	public String getBpmnXmlByDeployId(String deployId){
		// Goes from deployment id to a record, then loads the record again by its definition id to
		// read the BPMN XML.
		return bpmDefineRepository.get(bpmDefineRepository.getByBpmnDeployId(deployId).getDefId()).getBpmnXml();
	}
	/**
	 * 获取流程Id获变量定义信息。
	 * @param defId 流程定义ID.
	 * @return
	 */
	public List<IBpmVariableDefine> getVariableDefs(String defId) {
		// A null node id leaves only the process-level variables.
		return getVariableDefs(defId,null);
	}

	/**
	 * 获取流程节点变量定义
	 * @param defId
	 * @param nodeId
	 * @return
	 */
	public List<IBpmVariableDefine> getVariableDefs(String defId, String nodeId) {
		// Starts as null, so with no node id the fallback below always runs.
		List<IBpmVariableDefine> varList =null;
		// An empty definition id returns null, not an empty list.
		if(StringUtil.isEmpty(defId)) return null;
		// 获取流程定义。
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine bpmProcDefine=bpmDefineReader.getBpmProcDefine(defId);
		if(StringUtil.isNotEmpty(nodeId)){//传递了节点
			// The cast requires the reader's extension definition to be a BpmProcExtendDefine.
			varList=((BpmProcExtendDefine)bpmProcDefine.getBpmProcExtendDefine()).getVarList(nodeId);
		}
		// Falls back to process variables when the node list is null or empty. For example, node
		// "task1" with no variables returns the process-level list.
		if(BeanUtils.isEmpty(varList)){// 从流程定义里面获取流程变量。
			 varList = ((BpmProcExtendDefine)bpmProcDefine.getBpmProcExtendDefine()).getVarList();
		}
        return varList;
	}

	/**
	 * 流程定义切换主版本
	 * @param defId  流程定义ID.
	 */
	public void switchMainVersion(String defId){

	}

	/**
	 * 清理测试数据
	 * @param defId
	 */
	public void cleanData(String defId){
		BpmDefinePo bpmDefinePo = this.bpmDefineRepository.get(defId);
		// Only the exact status "test" passes; a null status also throws.
		if(!"test".equals(bpmDefinePo.getTestStatus())){
			throw new ProcessDefException("非测试状态的流程不能清除数据");
		}
		BpmInst bpmInst = this.bpmInstRepository.newInstance();
		// Removes test instances by the definition's key, not by its id.
		bpmInst.removeTestInstByDefKey(bpmDefinePo.getDefKey());
	}

	@Override
    public IBpmDefine getByBpmnDefId(String bpmnDefId) {
		return this.bpmDefineRepository.getByBpmnDefId(bpmnDefId);
	}

	/**
	 * 获取流程BO定义信息
	 * @param defId
	 * @return
	 */
	public ProcBoDefine getProcBoDefineByDefId(String defId) {
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine bpmProcDefine=bpmDefineReader.getBpmProcDefine(defId);
		// Throws ClassCastException if the reader's extension definition is not a
		// BpmProcExtendDefine.
		BpmProcExtendDefine bpmProcExtendDefine= (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();
		return bpmProcExtendDefine.getBoDefine();
	}

	/**
     * 导入流程.
     * @param xmlName
     * @param xmlStream
     */
	@Override
	public void importBpm(String xmlName, String xmlStream){
		BpmDefine bpmDefineDomain = this.bpmDefineRepository.newInstance();
		// The domain imports the XML files of a folder, so the content is written to a folder of its own.
		String folder = System.getProperty("java.io.tmpdir") + File.separator + UniqueIdUtil.getId();
		FileUtil.writeFile(folder + File.separator + xmlName, xmlStream);
		// The imported definition is attributed to the user of the current request context.
		bpmDefineDomain.importBpm(folder, ContextUtil.getCurrentUserId());
	}

    @Override
    public boolean suspendProcDefById(String defId, boolean suspendTask, Date suspendTime) {
        // A missing record stops the call before the engine is touched.
        BpmDefinePo bpmDefinePo = this.bpmDefineRepository.get(defId);
        if (BeanUtils.isEmpty(bpmDefinePo)) {
            throw new RuntimeException("流程定义不存在！");
        }
        // 挂起引擎流程
        natProDefineService.suspendProcessDefinitionById(bpmDefinePo.getBpmnDefId(), suspendTask, suspendTime);
        // The domain wraps the same po whose status is set next; update is then called with no
        // arguments.
        BpmDefine bpmDefine = this.bpmDefineRepository.newInstance(bpmDefinePo);
        // 修改状态
        bpmDefinePo.setStatus("suspend");
        bpmDefine.update();
        // Only on cascade: each instance found for this definition id is suspended with the reason
        // "级联操作". suspendTask is passed on and is always true at that point.
        if(suspendTask){
        	List<BpmInstPo> bpmInsts = bpmInstRepository.findByDefId(defId);
        	if(BeanUtils.isNotEmpty(bpmInsts)){
        		for(BpmInstPo bpmInst:bpmInsts){
        			bpmProcInstService.suspendProcInst(bpmInst.getBpmnInstId(), suspendTask, "级联操作");
        		}
        	}
        }
        return true;
    }

    @Override
    public boolean batchSuspendProcDefById(String defIds, boolean suspendTask, Date suspendTime) {
    	// Ids are comma-separated. StringUtils.split drops empty tokens, so "a,,b" handles a and
    	// b. An id with no record throws and ends the loop.
    	for(String defId : StringUtils.split(defIds, ",")){
    		this.suspendProcDefById(defId, suspendTask, suspendTime);
    	}
        return true;
    }

    @Override
    public boolean recoverProcDefById(String defId, boolean activeTask, Date activeTime) {
        BpmDefinePo bpmDefinePo = this.bpmDefineRepository.get(defId);
        if (BeanUtils.isEmpty(bpmDefinePo)) {
            throw new RuntimeException("流程定义不存在！");
        }
        // 恢复引擎流程
        natProDefineService.activateProcessDefinitionById(bpmDefinePo.getBpmnDefId(),activeTask, activeTime);
        BpmDefine bpmDefine = this.bpmDefineRepository.newInstance(bpmDefinePo);
        // 修改状态
        bpmDefinePo.setStatus("deploy");
        bpmDefine.update();
        if(activeTask){
        	List<BpmInstPo> bpmInsts = bpmInstRepository.findByDefId(defId);
        	if(BeanUtils.isNotEmpty(bpmInsts)){
        		for(BpmInstPo bpmInst:bpmInsts){
        			bpmProcInstService.recoverProcInst(bpmInst.getBpmnInstId(), activeTask, "级联操作");
        		}
        	}
        }
        return true;
    }

    @Override
    public boolean batchRecoverProcDefById(String defIds, boolean activeTask, Date activeTime) {
    	// Same splitting and stopping rules as batchSuspendProcDefById.
    	for(String defId : StringUtils.split(defIds, ",")){
    		this.recoverProcDefById(defId, activeTask, activeTime);
    	}
        return true;
    }

    @Override
    public boolean isSuspendByInstById(String defId) {
        // Both an empty id and a missing record throw rather than reporting false.
        if (StringUtil.isEmpty(defId)) {
            throw new RuntimeException("流程定义ID为空！");
        }
        BpmDefinePo bpmDefinePo = this.bpmDefineRepository.get(defId);
        if (BeanUtils.isEmpty(bpmDefinePo)) {
            throw new RuntimeException("流程定义不存在！");
        }
        boolean isSuspend = false;
        // 判断是否是挂起
        if ("suspend".equals(bpmDefinePo.getStatus())) {
            isSuspend = true;
        }
        return isSuspend;
    }

    /***
     * 自定义查询方法,返回结果列表的字符串形式
     */
    @Override
    public String query(QueryFilter queryFilter, String typeId, boolean isPublic) {
        queryFilter.addFilter("TYPE_ID_", typeId, QueryOP.EQUAL);
        // A public query skips the current user's rights, as the repository does for an admin.
        List<BpmDefinePo> bpmDefinePos = bpmDefineRepository.query(queryFilter, ContextUtil.getCurrentUserId(), isPublic);
        // An empty result gives null rather than "[]". Otherwise the list's own toString is
        // returned.
        if (BeanUtils.isEmpty(bpmDefinePos)) {
            return null;
        }
        return bpmDefinePos.toString();
    }

	/**
	 * <pre>
	 * 描述：根据流程BO定义更新流程定义的BO编码和版本
	 * </pre>
	 */
	@Override
	public void updateBoInfo() {
		List<BpmDefinePo> bpmDefinePos = bpmDefineRepository.findAll();
		// With no stored definitions, nothing is parsed.
		if(BeanUtils.isEmpty(bpmDefinePos)) return;
		// One domain object is reused for every record, so setData must run before each update.
		BpmDefine bpmDefine = this.bpmDefineRepository.newInstance();
		for(BpmDefinePo bpmDefinePo : bpmDefinePos){
			// Parses each definition through the reader to get its BO settings.
			ProcBoDefine procBoDefine =  getProcBoDefineByDefId(bpmDefinePo.getDefId());
			// Definitions with no BO or a blank BO key keep their stored code and version.
			if(BeanUtils.isEmpty(procBoDefine) || StringUtil.isBlank(procBoDefine.getKey())) continue;
            bpmDefinePo.setBoCode(procBoDefine.getKey());
            bpmDefinePo.setBoVersion(procBoDefine.getVersion());
            bpmDefine.setData(bpmDefinePo);
            bpmDefine.update();
		}
	}
}
