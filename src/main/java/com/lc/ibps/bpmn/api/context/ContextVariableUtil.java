package com.lc.ibps.bpmn.api.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables set for an execution by the current thread's action, for the engine code that moves
 * that execution on (for example "targetNodeId_", the node to come back to after a rejection).
 */
public enum ContextVariableUtil {
	/**
	 * A single instance, but each thread sees only the variables it set.
	 */
	INSTANCE;

	/**
	 * Keyed by execution id, then by variable name.
	 */
	private final ThreadLocal<Map<String, Map<String, Object>>> variables =
			ThreadLocal.withInitial(HashMap::new);

	public void setVariable(String executionId, String name, Object value) {
		// Setting a name again for the same execution replaces its value; other executions are
		// untouched.
		variables.get().computeIfAbsent(executionId, k -> new HashMap<String, Object>()).put(name, value);
	}

	/** The variable set for the execution, or null. */
	public Object getVariable(String executionId, String name) {
		Map<String, Object> vars = variables.get().get(executionId);
		return vars == null ? null : vars.get(name);
	}
}
