package com.lc.ibps.bpmn.api.service;

import java.util.Map;

/**
 * 流程定义的分支条件服务。
 */
public interface BpmDefConditionService {

	/**
	 * 将网关的分支条件写入给定的BPMN XML。
	 * @param bpmnXml		BPMN XML
	 * @param nodeId		网关节点ID
	 * @param conditionMap	出口连线 -> 条件
	 * @return 新的BPMN XML
	 */
	String saveConditionByXml(String bpmnXml, String nodeId, Map<String, String> conditionMap) throws Exception;
}
