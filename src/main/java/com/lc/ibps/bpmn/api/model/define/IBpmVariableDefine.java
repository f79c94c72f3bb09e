/*
 * Describes one process variable as a mutable bean: display name, key, data type, required flag,
 * default value, description and the ID of the node that owns it.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 流程变量定义。
 */
public interface IBpmVariableDefine {

	String getName();

	void setName(String name);

	String getKey();

	void setKey(String key);

	String getDataType();

	void setDataType(String dataType);

	boolean isRequired();

	void setRequired(boolean required);

	Object getDefaultVal();

	void setDefaultVal(Object defaultVal);

	String getDescription();

	void setDescription(String description);

	/**
	 * 变量所属节点ID，流程级变量为空。
	 */
	String getNodeId();

	void setNodeId(String nodeId);
}
