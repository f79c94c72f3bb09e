/*
 * An opinion name and the id of the node that fills it in. The constructor sets both, and there
 * are no setters to change them later.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 表单意见：意见名称与填写它的节点。
 */
public class ProcFormOpinion {
	private String name;
	private String nodeId;

	public ProcFormOpinion(String name, String nodeId) {
		this.name = name;
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public String getNodeId() {
		return nodeId;
	}
}
