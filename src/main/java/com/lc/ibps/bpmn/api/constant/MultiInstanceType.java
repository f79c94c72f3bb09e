package com.lc.ibps.bpmn.api.constant;

/**
 * How the instances of a multi-instance node run.
 */
public enum MultiInstanceType {
	/**
	 * SEQUENTIAL runs one instance after another; PARALLEL runs them side by side.
	 */
	SEQUENTIAL,
	PARALLEL
}
