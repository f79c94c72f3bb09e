package com.lc.ibps.bpmn.api.model.define;

/**
 * 流程定义记录：设计XML、引擎的BPMN XML与部署信息、状态。
 */
public interface IBpmDefine {

	String getDefId();

	String getDefKey();

	String getName();

	/**
	 * 设计器的流程定义XML。
	 */
	String getDefXml();

	/**
	 * The only setter here: callers can replace the designer XML, but not the engine XML or
	 * status.
	 */
	void setDefXml(String defXml);

	/**
	 * 引擎的BPMN XML。
	 */
	String getBpmnXml();

	/**
	 * 引擎的流程定义ID。
	 */
	String getBpmnDefId();

	/**
	 * 引擎的部署ID。
	 */
	String getBpmnDeployId();

	/**
	 * 状态：draft、deploy、suspend 等。
	 */
	String getStatus();

	/**
	 * 测试状态：test、run。
	 */
	String getTestStatus();
}
