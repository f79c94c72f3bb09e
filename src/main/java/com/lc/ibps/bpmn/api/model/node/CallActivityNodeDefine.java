/*
 * Adds to the base node the key of the flow it calls, plus the multi-instance settings declared by
 * IMultiInstanceDefine. All are plain fields that default to null or false.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 外部子流程（调用活动）节点定义。
 */
public class CallActivityNodeDefine extends BaseNodeDefine implements IMultiInstanceDefine {
	/**
	 * 被调用流程的定义key。
	 */
	private String flowKey;
	/**
	 * Both multi-instance flags default to false, so a call activity is single-instance and not
	 * parallel until the setters change them.
	 */
	private boolean supportMuliInstance;
	private boolean parallel;

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	@Override
	public boolean supportMuliInstance() {
		return supportMuliInstance;
	}

	@Override
	public void setSupportMuliInstance(boolean supportMuliInstance) {
		this.supportMuliInstance = supportMuliInstance;
	}

	@Override
	public boolean isParallel() {
		return parallel;
	}

	@Override
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
}
