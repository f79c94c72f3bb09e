package com.lc.ibps.bpmn.api.nat.def;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 引擎的流程定义服务。
 */
public interface NatProDefineService {

	/**
	 * 部署BPMN XML。
	 * @param category	分类
	 * @param name		部署名称
	 * @param bpmnXml	BPMN XML
	 * @return 部署ID
	 */
	String deploy(String category, String name, String bpmnXml) throws UnsupportedEncodingException;

	/**
	 * 返回部署产生的流程定义ID（BPMN定义ID）。
	 */
	String getProcessDefinitionIdByDeployId(String deployId);

	/**
	 * 以新的BPMN XML覆盖已部署的定义XML，并使引擎中缓存的该定义失效。
	 */
	void writeDefXml(String deployId, String bpmnXml);

	/**
	 * 返回XML转换器。
	 */
	DefTransform getDefTransform();

	/**
	 * 挂起流程定义。
	 * @param bpmnDefId		BPMN定义ID
	 * @param suspendTask	是否同时挂起其流程实例
	 * @param suspendTime	挂起时间，为空时立即挂起
	 */
	void suspendProcessDefinitionById(String bpmnDefId, boolean suspendTask, Date suspendTime);

	/**
	 * 激活流程定义。
	 * @param bpmnDefId		BPMN定义ID
	 * @param activeTask	是否同时激活其流程实例
	 * @param activeTime	激活时间，为空时立即激活
	 */
	void activateProcessDefinitionById(String bpmnDefId, boolean activeTask, Date activeTime);
}
