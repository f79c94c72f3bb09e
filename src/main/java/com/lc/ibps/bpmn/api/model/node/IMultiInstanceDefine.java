/*
 * Lets a node switch between single and multiple instances, and lets a multi-instance node run its
 * instances in parallel or one after another.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 可多实例的节点（子流程、外部子流程）。
 */
public interface IMultiInstanceDefine {

	/**
	 * 是否为多实例。
	 */
	boolean supportMuliInstance();

	void setSupportMuliInstance(boolean supportMuliInstance);

	/**
	 * 多实例时是否并行，否则为串行。
	 */
	boolean isParallel();

	void setParallel(boolean parallel);
}
