package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.api.bo.model.IDataObject;

import java.util.Map;

/**
 * Evaluates a condition (a JSON array of rules) against business data and process variables.
 */
public interface IConditionCheck {

	/**
	 * @param condition the condition JSON
	 * @param dataObject the business data, may be null
	 * @param variables the process variables
	 */
	boolean check(String condition, IDataObject dataObject, Map<String, Object> variables);
}
