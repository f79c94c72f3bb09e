/*
 * Gives read access to a parsed process definition: its id, key and name, its nodes, its extension
 * part of type T, and its start points. The parent link forms a chain that
 * BaseNodeDefine.getRootProcDefine climbs until it reaches a definition with no parent.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;

/**
 * 流程定义的结构：节点列表、扩展定义与父流程（子流程时）。
 *
 * @param <T> 扩展定义的类型
 */
public interface IBpmProcDefine<T extends IBpmProcExtendDefine> {

	String getProcDefineId();

	String getProcDefineKey();

	String getProcDefineName();

	List<IBpmNodeDefine> getBpmNodeDefineList();

	T getBpmProcExtendDefine();

	/**
	 * 父流程定义，顶层流程为null。
	 */
	IBpmProcDefine<T> getParentBpmProcDefine();

	/**
	 * 开始节点。
	 */
	IBpmNodeDefine getStartEvent();

	/**
	 * 开始节点之后的节点。
	 */
	List<IBpmNodeDefine> getStartNodes();
}
