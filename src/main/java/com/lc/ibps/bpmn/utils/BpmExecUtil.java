/*
 * Resolves the gateway node definitions that lie around a process node, judged from a process
 * instance's recorded execution history, and adjusts executions when a multi-instance step is
 * rejected. getInComeGateway first tries to build a gateway node from event data carried by the
 * action command in context, and otherwise searches the nodes that feed the given node in the
 * definition. hasAndOrGateway walks the history records backward or forward, and falls back to
 * sequence records to find a gateway. The history-list methods collect node definitions along
 * those same walks and intersect them. No state is held: every method fetches its repositories,
 * DAOs and reader through AppUtil.getBean on each call.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActTaskDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.ActExecutionRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.List;

import org.activiti.engine.impl.entity.GatewayMetJoinEventModel;
import org.activiti.engine.impl.entity.GatewayUnmetJoinEventModel;
import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;

public class BpmExecUtil {
	
	/**
	 * 获取并行或者包容的合并网关
	 * @param procDefId
	 * @param nodeId
	 * @param po
	 * @return
	 */
	public static IBpmNodeDefine getInComeGateway(String procDefId,String nodeId, BpmExecPo po) {
		// The reader is fetched up front because both the event-based path and the
		// definition-based path below use it.
		IBpmDefineReader reader=AppUtil.getBean(IBpmDefineReader.class);
		
		if(po!=null) {
			// The command registered for the record's own instance is tried first, and a node
			// resolved from it returns at once, so the definition search below is skipped.
			ActionCmd actionCmd=BpmnContextUtil.getActionCmd(po.getProcInstId());
			
			if (BeanUtils.isNotEmpty(actionCmd)) {
				IBpmNodeDefine nodeDefine =  resolveEventGatewayNode(reader, actionCmd);
				if(BeanUtils.isNotEmpty(nodeDefine)) {
					return nodeDefine;
				}
			}
			
			// If the instance's own command is absent or yields no node, the command registered
			// under the parent instance id is tried next, with the same rules.
			actionCmd=BpmnContextUtil.getActionCmd(po.getParentProcInstId());
			
			if (BeanUtils.isNotEmpty(actionCmd)) {
				IBpmNodeDefine nodeDefine = resolveEventGatewayNode(reader, actionCmd);
				if(BeanUtils.isNotEmpty(nodeDefine)) {
					return nodeDefine;
				}
			}
		}
		
		IBpmNodeDefine matchNode = null;
		
		// Each node feeding nodeId is checked: an exclusive, parallel or inclusive gateway matches
		// when one of its own incoming nodes is the node of the execution record. For example,
		// with po on "TaskA" and flow TaskA → Gateway1 → TaskB, calling with nodeId "TaskB"
		// returns Gateway1.
		IBpmNodeDefine currentNode = reader.getNode(procDefId, nodeId);
		List<IBpmNodeDefine> incomeNodeList = currentNode.getIncomeNodeList();
		if(po!=null) {
			String currentNodeId = po.getNodeId();
			for(IBpmNodeDefine nodeDefine: incomeNodeList) {
				NodeType nodeType = nodeDefine.getType(); 
				if(nodeType.equals(NodeType.EXCLUSIVEGATEWAY)||nodeType.equals(NodeType.PARALLELGATEWAY)||nodeType.equals(NodeType.INCLUSIVEGATEWAY)) {
					List<IBpmNodeDefine> parentNodeList = nodeDefine.getIncomeNodeList();
					for(IBpmNodeDefine ptr: parentNodeList) {
						if(ptr.getNodeId().equals(currentNodeId)) return nodeDefine;
					}
				}
			}
		}
		// Null when po is null or when no feeding gateway is preceded by the record's node.
		return matchNode;
	}
	
	/**
	 * A multi subprocess event variable takes priority over CurrentEventType. Null is returned
	 * when neither applies, and also for join events whose flag is not "ParallelMultiInstanceEnd".
	 */
	private static IBpmNodeDefine resolveEventGatewayNode(IBpmDefineReader reader, ActionCmd actionCmd) {
		String currentEventType = null;
		if (actionCmd.getTransitVars("CurrentEventType") != null) {
			currentEventType = actionCmd.getTransitVars("CurrentEventType").toString(); 
		}
		
		String multiEvent = null;
		if (actionCmd.getTransitVars("SubProcessMultiStartOrEndEvent") != null) {
			multiEvent = actionCmd.getTransitVars("SubProcessMultiStartOrEndEvent").toString();
		}
		
		if (multiEvent != null) {
			// The definition id comes from the instance record of the command's instance, not from
			// the caller of getInComeGateway.
			String procInstId =  actionCmd.getInstId();
			BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
			BpmInstPo bpmInstPo = bpmInstRepository.get(procInstId);
			String procDefId = bpmInstPo.getProcDefId();
			// The multi case reads its model under a different key than the single subprocess
			// case, but builds the node the same way.
			SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel)actionCmd.getTransitVars("SubProcessMultiStartOrEndEventModel");
			String noteType = model.getNoteType();
			IBpmNodeDefine gatewayForSub = copy(reader.getNode(procDefId, model.getNodeId()));
			// The returned node is renamed "<noteType>-<nodeId>" and retyped by noteType, e.g.
			// noteType "SubStart" and node "Gateway_1" give id "SubStart-Gateway_1".
			gatewayForSub.setNodeId(noteType+"-"+model.getNodeId());
			// The name gets the start label when noteType contains "Start" and the end label
			// otherwise. NodeType.get(noteType) means noteType must be a NodeType key for the node
			// to get a type.
			gatewayForSub.setName(gatewayForSub.getName()+(noteType.contains("Start")?"开始网关":"结束网关"));
			gatewayForSub.setType(NodeType.get(noteType));
			return gatewayForSub;
			
		} else {
			// A single subprocess start or end event builds the node from
			// "SubProcessStartOrEndEventModel", with the same id, name and type derivation as the
			// multi case.
			if (currentEventType != null && currentEventType.equals("SubProcessStartOrEndEvent")) {
				SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel)actionCmd.getTransitVars("SubProcessStartOrEndEventModel");
				String noteType = model.getNoteType();
				String procInstId =  actionCmd.getInstId();
				BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
				BpmInstPo bpmInstPo = bpmInstRepository.get(procInstId);
				String procDefId = bpmInstPo.getProcDefId();
				IBpmNodeDefine gatewayForSub = copy(reader.getNode(procDefId, model.getNodeId()));
				gatewayForSub.setNodeId(noteType+"-"+model.getNodeId());
				gatewayForSub.setName(gatewayForSub.getName()+(noteType.contains("Start")?"开始网关":"结束网关"));
				gatewayForSub.setType(NodeType.get(noteType));
				return gatewayForSub;
			} else if (currentEventType != null && currentEventType.equals("GatewayUnmetJoinEvent")) {
				GatewayUnmetJoinEventModel model = (GatewayUnmetJoinEventModel)actionCmd.getTransitVars("GatewayUnmetJoinEventModel");
				// Only a flag of "ParallelMultiInstanceEnd" builds a node. Its id comes from the
				// model's activity, and its name always gets the end label. Any other flag falls
				// through to the final null.
				if (model.flag != null && model.flag.equals("ParallelMultiInstanceEnd")) {
					String noteType = model.noteType;
					String nodeId = model.activity.getId();
					String procInstId =  actionCmd.getInstId();
					BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
					BpmInstPo bpmInstPo = bpmInstRepository.get(procInstId);
					String procDefId = bpmInstPo.getProcDefId();
					IBpmNodeDefine gatewayForMulti = copy(reader.getNode(procDefId, nodeId));
					gatewayForMulti.setNodeId(noteType+"-"+nodeId);
					gatewayForMulti.setName(gatewayForMulti.getName()+"结束网关");
					gatewayForMulti.setType(NodeType.get(noteType));
					return gatewayForMulti;
				}
				
			} else if (currentEventType != null && currentEventType.equals("GatewayMetJoinEvent")) {
				// The met-join event is handled exactly like the unmet-join event, reading its own
				// model key.
				GatewayMetJoinEventModel model = (GatewayMetJoinEventModel)actionCmd.getTransitVars("GatewayMetJoinEventModel");
				if (model.flag != null && model.flag.equals("ParallelMultiInstanceEnd")) {
					String noteType = model.noteType;
					String nodeId = model.activity.getId();
					String procInstId =  actionCmd.getInstId();
					BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
					BpmInstPo bpmInstPo = bpmInstRepository.get(procInstId);
					String procDefId = bpmInstPo.getProcDefId();
					IBpmNodeDefine gatewayForMulti = copy(reader.getNode(procDefId, nodeId));
					gatewayForMulti.setNodeId(noteType+"-"+nodeId);
					gatewayForMulti.setName(gatewayForMulti.getName()+"结束网关");
					gatewayForMulti.setType(NodeType.get(noteType));
					return gatewayForMulti;
				}
				
			}
		}
		return null;
	}
	
	/** 读取器返回的节点在定义缓存中共享，改名为网关前先复制。 */
	private static IBpmNodeDefine copy(IBpmNodeDefine node) {
		// Only the name is carried into the new BaseNodeDefine. Callers then set the id and type,
		// and every other field keeps BaseNodeDefine's defaults.
		BaseNodeDefine copy = new BaseNodeDefine();
		copy.setName(node.getName());
		return copy;
	}

	// 是否含有合流网关
	public static boolean hasAndOrGateway(String procInstId,String nodeId, String incomeType) {
		// 查询流程图历史轨迹
		BpmExecRepository execRepository=AppUtil.getBean(BpmExecRepository.class);
		// Only the first completed execution record of the node is examined. If the node has no
		// completed record, the answer is false.
		BpmExecPo po=execRepository.getFirstByInstNodeStatus(procInstId, nodeId, BpmExecPo.EXEC_STATUS_COMPLETE);
		if(BeanUtils.isEmpty(po)){
			return false;
		}
		boolean hasGatewaySrc = false;
		// "pre" walks toward earlier executions; any other value walks toward later ones.
		if(incomeType.equals("pre")) {
			hasGatewaySrc=hasPreGatewayAncestor(po);
		}else {
			hasGatewaySrc=hasPostGatewayDescendant(po);
		}
		
    	// 最近路径上包含网关则返回true
		if(hasGatewaySrc) {
			return true;
		}else {
			// 当最近路径上没有网关时，遍历所有网关，找到后返回网关信息
			BpmInstRepository bpmInstRepository=AppUtil.getBean(BpmInstRepository.class);
			IBpmProcInst bpmInstPo=bpmInstRepository.get(procInstId);
			String procDefId=bpmInstPo.getProcDefId();
			IBpmNodeDefine defineInfo=null;
			if("pre".equals(incomeType)) {
				defineInfo=findPreGatewayNode(po, procDefId);
			}else {
				defineInfo=findPostGatewayNode(po, procDefId);
			}
			if(defineInfo!=null) {
				return true;
			}
		}
		return false;
	}
	
	// 判断上级线路是否有网关
	private static boolean hasPreGatewayAncestor(BpmExecPo po) {
		// Depth-first over source records: each source is reloaded by id, so its node type and its
		// own sources come from the repository, and missing records are skipped.
		if(BeanUtils.isEmpty(po)){
			return false;
		}
		List<BpmExecPo> srcExecList = po.getSrcExecList();
		if(BeanUtils.isEmpty(po.getSrcExecList())) return false;
		BpmExecRepository execRepository = AppUtil.getBean(BpmExecRepository.class);
		for(BpmExecPo src : srcExecList) {
			BpmExecPo parent = execRepository.get(src.getId());
			if(BeanUtils.isEmpty(parent)) continue;
			String type = parent.getNodeType();
			
			// Five types count as gateways here: parallel, inclusive, subprocess start, subprocess
			// end and subprocess multi start. Exclusive gateways are not counted, so the walk
			// passes through them.
			if(NodeType.PARALLELGATEWAY.getKey().equals(type)||NodeType.INCLUSIVEGATEWAY.getKey().equals(type)||NodeType.SUBSTARTGATEWAY.getKey().equals(type)||NodeType.SUBENDGATEWAY.getKey().equals(type)||NodeType.SUBMULTISTARTGATEWAY.getKey().equals(type)) {
				return true;
			} 

			if(hasPreGatewayAncestor(parent)) {
				return true;
			}
		}
		
		return false;
	}
	
	// 判断下级线路是否有网关
	private static boolean hasPostGatewayDescendant(BpmExecPo po) {
		if(BeanUtils.isEmpty(po)){
			return false;
		}
		BpmExecRepository execRepository = AppUtil.getBean(BpmExecRepository.class);
		
		// Children are the records whose parent id is this record's id. They are searched
		// depth-first, and the search stops at the first gateway found.
		List<BpmExecPo> childList = execRepository.findByPId(po.getId());
		if(BeanUtils.isEmpty(childList)) return false;
		for (BpmExecPo child : childList) {
			String type = child.getNodeType();

			if (NodeType.PARALLELGATEWAY.getKey().equals(type) || NodeType.INCLUSIVEGATEWAY.getKey().equals(type) || NodeType.SUBSTARTGATEWAY.getKey().equals(type) || NodeType.SUBENDGATEWAY.getKey().equals(type) || NodeType.SUBMULTISTARTGATEWAY.getKey().equals(type)) {
				return true;
			} 

			if(hasPostGatewayDescendant(child)) {
				return true;
			}
		}
        
		return false;
	}
	
	// 寻找上级网关
	private static IBpmNodeDefine findPreGatewayNode(BpmExecPo po,String procDefId) {
		IBpmNodeDefine defineInfo = null;
		if(po==null) return defineInfo;
		IBpmDefineReader reader = AppUtil.getBean(IBpmDefineReader.class);
		BpmExecSeqRepository seqRepository = AppUtil.getBean(BpmExecSeqRepository.class);
		BpmExecRepository execRepository = AppUtil.getBean(BpmExecRepository.class);
		// Follows the sequence records that end at this execution back to their source executions.
		// It returns the definition of the first gateway found depth-first, looked up by that
		// execution's node id.
		List<BpmExecSeqPo> seqList=seqRepository.findByTargetExecId(po.getId());
		for(BpmExecSeqPo seqPo:seqList) {
			BpmExecPo  execPo=execRepository.get(seqPo.getSrcProcExecId());
			if(BeanUtils.isEmpty(execPo)){
				continue;
			}else {
				String nodeType=execPo.getNodeType();
				if(nodeType.equals(NodeType.PARALLELGATEWAY.getKey())
    					||nodeType.equals(NodeType.INCLUSIVEGATEWAY.getKey())
    					|| nodeType.equals(NodeType.SUBSTARTGATEWAY.getKey())
    					|| nodeType.equals(NodeType.SUBENDGATEWAY.getKey())
    					|| nodeType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey())){
					defineInfo=reader.getNode(procDefId, execPo.getNodeId());
					return defineInfo;
				}else {
					defineInfo=findPreGatewayNode(execPo,procDefId);
					if(defineInfo!=null) {
						return defineInfo;
					}
				}
			}
		}
		return defineInfo;
	}
		
		// 寻找下级网关
	private static IBpmNodeDefine findPostGatewayNode(BpmExecPo po,String procDefId) {
		IBpmNodeDefine defineInfo = null;
		if(po==null) return defineInfo;
		IBpmDefineReader reader = AppUtil.getBean(IBpmDefineReader.class);
		BpmExecSeqRepository seqRepository = AppUtil.getBean(BpmExecSeqRepository.class);
		BpmExecRepository execRepository = AppUtil.getBean(BpmExecRepository.class);
			
			
		// Mirror of the backward search: it follows sequence records that start at this execution
		// to their target executions.
		List<BpmExecSeqPo> seqList=seqRepository.findBySrcProcExecId(po.getId());
		for(BpmExecSeqPo seqPo:seqList) {
			BpmExecPo  execPo = execRepository.get(seqPo.getTargetExecId());
			if(BeanUtils.isEmpty(execPo)){
				continue;
			}else {
				String nodeType=execPo.getNodeType();
				if(nodeType.equals(NodeType.PARALLELGATEWAY.getKey())
	    					||nodeType.equals(NodeType.INCLUSIVEGATEWAY.getKey())
	    					|| nodeType.equals(NodeType.SUBSTARTGATEWAY.getKey())
	    					|| nodeType.equals(NodeType.SUBENDGATEWAY.getKey())
	    					|| nodeType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey())){
					defineInfo = reader.getNode(procDefId, execPo.getNodeId());
					return defineInfo;
				}else {
					defineInfo = findPostGatewayNode(execPo,procDefId);
					if(defineInfo!=null) {
						return defineInfo;
					}
				}
			}
		}
		return defineInfo;
	}
	
	/**
	 * The list starts with the definition of nodeId and then appends the lists of each
	 * neighbouring record, recursively. Recursive calls use each record's own node id. Nothing
	 * removes repeats, so a node reached along two paths appears twice. With po on TaskC whose
	 * sources are TaskB and TaskA, "pre" gives [TaskC, TaskB, …, TaskA, …].
	 */
	public static List<IBpmNodeDefine> getHistoryListBpmNodeDefine(BpmExecPo po,String procDefId,String nodeId, String incomeType) {
		List<IBpmNodeDefine> historyListDefine = new ArrayList<>();
		if(BeanUtils.isEmpty(po)){
			return historyListDefine;
		}
		IBpmDefineReader reader= AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine currNodeDefine = reader.getNode(procDefId, nodeId);
		if (currNodeDefine != null && !historyListDefine.contains(currNodeDefine)) {
			historyListDefine.add(currNodeDefine);
		}
		
		BpmExecRepository execRepository=AppUtil.getBean(BpmExecRepository.class);
		if("pre".equals(incomeType)) {
			List<BpmExecPo> srcExecList = po.getSrcExecList();
			if(BeanUtils.isEmpty(srcExecList)) return historyListDefine;
			for(BpmExecPo execPo : srcExecList) {
				BpmExecPo execData = execRepository.get(execPo.getId());
				if(BeanUtils.isEmpty(execData)) continue;
				List<IBpmNodeDefine> list = getHistoryListBpmNodeDefine(execData,procDefId,execData.getNodeId(),incomeType);
				if(BeanUtils.isNotEmpty(list)) {
					historyListDefine.addAll(list);
				}
			}
		}else {
			// Any incomeType other than "pre", such as "after", walks child records found by
			// parent id.
			List<BpmExecPo> list = execRepository.findByPId(po.getId());
			if(BeanUtils.isEmpty(list)) return historyListDefine;
			for(BpmExecPo execPo : list) {
				if(BeanUtils.isEmpty(execPo)) continue;
				List<IBpmNodeDefine> nodeList = getHistoryListBpmNodeDefine(execPo,procDefId,execPo.getNodeId(),incomeType);
				if(BeanUtils.isNotEmpty(nodeList)) {
					historyListDefine.addAll(nodeList);
				}
			}
		}
		return historyListDefine;
	}
		
		// 根据起始和终止节点，判断中间是否有多实例分支合并
	public static boolean hasMultiGatewayByBetweenNode(BpmExecPo po,String procDefId,String beginNodeId, String endNodeId) {
			// True when any node shared by both walks is a subprocess multi-start or subprocess
			// end gateway; other gateway types are ignored.
			List<IBpmNodeDefine> list= getHistoryListByBetweenNode(po,procDefId,beginNodeId, endNodeId);
			for(IBpmNodeDefine define : list) {
				String nodeType= define.getType().getKey();
				if(nodeType.equals(NodeType.SUBMULTISTARTGATEWAY.getKey())||nodeType.equals(NodeType.SUBENDGATEWAY.getKey())) {
					return true;
				}
			}
			return false;
		}
		
	public static List<IBpmNodeDefine> getHistoryListByBetweenNode(BpmExecPo po,String procDefId,String beginNodeId, String endNodeId) {
			List<IBpmNodeDefine> historyListDefine = new ArrayList<>();
			
			// Both walks start from the same record po: forward, labelled with beginNodeId, and
			// backward, labelled with endNodeId. Nodes are matched by node id, and the begin-side
			// definition is kept. For example, forward [Begin, X, G] and backward [End, W, G] give
			// [G]. Repeats in either list multiply the matches.
			List<IBpmNodeDefine> beginNodes= getHistoryListBpmNodeDefine(po,procDefId,beginNodeId, "after");
			List<IBpmNodeDefine> endNodes= getHistoryListBpmNodeDefine(po,procDefId,endNodeId, "pre");
			
			for(IBpmNodeDefine beginDefine : beginNodes) {
				for(IBpmNodeDefine endDefine:endNodes) {
					if(beginDefine.getNodeId().equals(endDefine.getNodeId())) {
						historyListDefine.add(beginDefine);
					}
				}
			}
			return historyListDefine;
		}
		
	/**
	 * 多实例打回调整
	 * @param execId
	 * @return
	 */
	public static boolean multipleInstancesRejectAdjust(String execId){
		ActExecutionRepository actExecRepository = AppUtil.getBean(ActExecutionRepository.class);
		
		// The activity and instance id are captured before the DAO adjustments so they reflect the
		// execution as it was before them.
		ActExecutionPo execution = actExecRepository.get(execId);
		String actId = execution.getActId();
		String procInstId = execution.getProcInstId();
		
		BpmTaskDao bpmTaskDao = AppUtil.getBean(BpmTaskDao.class);
		// Task rows are adjusted per execution id, first in the BPM task table and then in the
		// engine task table. Executions are adjusted per instance id.
		bpmTaskDao.multipleInstancesRejectAdjust(execId);
		
		ActTaskDao actTaskDao = AppUtil.getBean(ActTaskDao.class);
		actTaskDao.multipleInstancesRejectAdjust(execId);
		
		ActExecutionDao actExecutionDao = AppUtil.getBean(ActExecutionDao.class);
		actExecutionDao.multipleInstancesRejectAdjust(procInstId);
		
		// The root execution is read by the instance id and pointed at the rejected execution's
		// activity, then saved through the domain object's update. The method returns true
		// whenever it completes; failures surface only as exceptions.
		ActExecutionPo rootExecution = actExecRepository.get(procInstId);
		rootExecution.setActId(actId);
		ActExecution actExec = actExecRepository.newInstance(rootExecution);
		actExec.update();
		
		return true;
	}
	
}
