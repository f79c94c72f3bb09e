package com.lc.ibps.bpmn.api.nat.inst;

import java.util.Map;

/**
 * 引擎的流程实例服务。
 */
public interface NatProInstService {

	/**
	 * 从默认启动节点启动流程实例。
	 * @param bpmnDefId	BPMN定义ID
	 * @param bizKey	业务主键
	 * @param variables	流程变量
	 * @param startUser	启动人
	 * @return 引擎流程实例ID
	 */
	String startProcInst(String bpmnDefId, String bizKey, Map<String, Object> variables, String startUser);

	/**
	 * 从指定节点启动流程实例。
	 * @param destinations	启动后到达的节点ID
	 * @return 引擎流程实例ID
	 */
	String startProcInst(String bpmnDefId, String bizKey, Map<String, Object> variables, String startUser, String[] destinations);

	/**
	 * 返回执行（或流程实例）上的变量。
	 */
	Object getVariable(String executionId, String name);

	/**
	 * 返回运行中的流程实例的变量。
	 */
	Map<String, Object> getVariables(String bpmnInstId);

	/**
	 * 返回历史流程实例的变量。
	 */
	Map<String, Object> getHisVariables(String bpmnInstId);

	/**
	 * Acts on the engine instance by its engine id. Local instance state belongs to
	 * BpmProcInstService.
	 */
	void suspendProcInstById(String bpmnInstId);

	/**
	 * Reverses suspendProcInstById for the same engine instance id.
	 */
	void activateProcInstById(String bpmnInstId);

	/**
	 * 结束（删除）引擎中的流程实例。
	 */
	void endProcInst(String bpmnInstId);
}
