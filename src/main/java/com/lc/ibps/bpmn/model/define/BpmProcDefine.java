/*
 * Holds a process definition in memory: its ids and name, node definitions, extended attributes,
 * an optional parent definition and the process-instance AOP plugin contexts, all filled through
 * setters. getStartEvent, getStartNodes and getEndEvents work by scanning the node list.
 * setBpmNodeDefineList must therefore be called before them; on a null list, their for-each loops
 * throw NullPointerException.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;

import java.util.ArrayList;
import java.util.List;

public class BpmProcDefine implements IBpmProcDefine<BpmProcExtendDefine> {
	/**
	 * The id, key and name default to empty strings rather than null, so their getters return ""
	 * until set.
	 */
	private String procDefineId = "";// 流程定义ID
	private String procDefineKey = "";// 流程定义key
	private String procDefineName = "";// 流程定义名称
	private List<IBpmNodeDefine> bpmNodeDefineList;// 流程节点列表
	private BpmProcExtendDefine bpmProcExtendDefine;// 流程定义扩展属性
    // 父流程定义
    private IBpmProcDefine<BpmProcExtendDefine> parentBpmProcDefine= null;
    
    /**
     * 流程实例AOP插件集合。
     */
	private List<IProcInstAopPluginContext> processInstAopPluginContexts = new ArrayList<IProcInstAopPluginContext>();

	public BpmProcDefine() {
	}

	@Override
	public String getProcDefineId() {
		return procDefineId;
	}

	@Override
	public String getProcDefineKey() {
		return procDefineKey;
	}

	@Override
	public String getProcDefineName() {
		return procDefineName;
	}

	@Override
	public List<IBpmNodeDefine> getBpmNodeDefineList() {
		return bpmNodeDefineList;
	}
	
	@Override
	public BpmProcExtendDefine getBpmProcExtendDefine() {
		return bpmProcExtendDefine;
	}
	
	@Override
	public IBpmProcDefine<BpmProcExtendDefine> getParentBpmProcDefine(){
		return parentBpmProcDefine;
	}
	
	@Override
	public IBpmNodeDefine getStartEvent() {
		// Returns the first node in list order whose type equals NodeType.START, so any later
		// start node is never reached; returns null when none matches.
		for (IBpmNodeDefine bpmNodeDefine : bpmNodeDefineList) {
			if (bpmNodeDefine.getType().equals(NodeType.START)) {
				return bpmNodeDefine;
			}
		}
		return null;
	}

	@Override
	public List<IBpmNodeDefine> getStartNodes() {
		// Delegates to getStartEvent, so an empty node list or one with no START node yields null
		// here rather than an empty list.
		IBpmNodeDefine startEvent = getStartEvent();
		if (startEvent == null) {
			return null;
		}
		// These are the start event's outgoing nodes, the first nodes reached after the start, not
		// the start event itself.
		return startEvent.getOutgoingNodeList();
	}

	public List<IBpmNodeDefine> getEndEvents() {
		// A new list on each call that collects every END node in list order; it is empty rather
		// than null when there is none.
		List<IBpmNodeDefine> endEventList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine bpmNodeDefine : bpmNodeDefineList) {
			if (bpmNodeDefine.getType().equals(NodeType.END)) {
				endEventList.add(bpmNodeDefine);
			}
		}
		return endEventList;

	}

	public List<IProcInstAopPluginContext> getProcessInstAopPluginContexts() {
		return processInstAopPluginContexts;
	}

	public void setProcessInstAopPluginContexts(
			List<IProcInstAopPluginContext> processInstAopPluginContexts) {
		this.processInstAopPluginContexts = processInstAopPluginContexts;
	}

	public void setProcDefineId(String procDefineId) {
		this.procDefineId = procDefineId;
	}

	public void setProcDefineKey(String procDefineKey) {
		this.procDefineKey = procDefineKey;
	}

	public void setProcDefineName(String procDefineName) {
		this.procDefineName = procDefineName;
	}


	public void setBpmNodeDefineList(List<IBpmNodeDefine> bpmNodeDefineList) {
		this.bpmNodeDefineList = bpmNodeDefineList;
	}

	public void setBpmProcExtendDefine(BpmProcExtendDefine bpmProcExtendDefine) {
		this.bpmProcExtendDefine = bpmProcExtendDefine;
	}

	public void setParentBpmProcDefine(
			IBpmProcDefine<BpmProcExtendDefine> parentBpmProcDefine) {
		this.parentBpmProcDefine = parentBpmProcDefine;
	}
}
