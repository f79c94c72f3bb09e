package com.lc.ibps.bpmn.api.define;

/**
 * 把一项设置写入流程定义的BPMN XML并保存。
 *
 * @param <T> 设置数据的类型
 */
public interface IBpmnNodeXmlHandler<T> {

	/**
	 * 保存流程级的设置。
	 */
	void saveBpmnNodeXml(String procDefId, T data);

	/**
	 * 保存节点的设置。
	 */
	void saveBpmnNodeXml(String procDefId, String nodeId, T data);
}
