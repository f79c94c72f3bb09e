/*
 * Carries process variables and business data into a user calculation plugin. The fields are
 * final, but the map is the caller's own object, so the plugin sees the caller's later changes and
 * can make its own.
 */
package com.lc.ibps.bpmn.api.plugin.session;

import com.lc.ibps.api.bo.model.IDataObject;

import java.util.Map;

/**
 * 计算人员时的会话：流程变量和业务数据。
 */
public class BpmUserCalcPluginSession {
	private final Map<String, Object> variables;
	private final IDataObject dataObject;

	public BpmUserCalcPluginSession(Map<String, Object> variables, IDataObject dataObject) {
		this.variables = variables;
		this.dataObject = dataObject;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public IDataObject getDataObject() {
		return dataObject;
	}
}
