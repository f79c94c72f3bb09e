package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;

import java.util.Map;

/**
 * 流程图中节点状态的服务。
 */
public interface BpmProcStatusService {

	/**
	 * 返回流程实例各节点的样式，键为节点ID。
	 */
	Map<String, FlowImageStyle> getProcInstStatus(String procInstId);
}
