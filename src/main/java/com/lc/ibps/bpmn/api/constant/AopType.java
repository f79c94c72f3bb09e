package com.lc.ibps.bpmn.api.constant;

/**
 * Whether an event is published before (PREV) or after (POST) the action it wraps.
 */
public enum AopType {
	/**
	 * PREV listeners see state before the action; POST listeners see its result.
	 */
	PREV,
	POST
}
