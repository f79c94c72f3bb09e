/*
 * Lookups over one parsed definition, each keyed by the same definition id; the node queries can
 * also reach nodes nested inside sub-processes.
 */
package com.lc.ibps.bpmn.api.define;

import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;

/**
 * 按流程定义ID读取解析后的流程定义与节点。
 */
public interface IBpmDefineReader {

	/**
	 * Returns the whole parsed definition together with its extended settings.
	 */
	IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine(String procDefId);

	/**
	 * 取得节点（包括子流程内的节点），没有则返回null。
	 */
	IBpmNodeDefine getNode(String procDefId, String nodeId);

	IBpmNodeDefine getStartEvent(String procDefId);

	/**
	 * 所有节点，子流程内的节点也列入。
	 */
	List<IBpmNodeDefine> findNodeWithSubProcess(String procDefId);
}
