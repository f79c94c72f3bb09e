/*
 * A mutable IJumpRule holding a rule name, a target node ID and the condition text. The setters
 * fill it, while the interface exposes only the getters.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 跳转规则，由设计器的JSON绑定。
 */
public class DefaultJumpRule implements IJumpRule {
	private String name;
	private String targetNode;
	private String condition;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getTargetNode() {
		return targetNode;
	}

	public void setTargetNode(String targetNode) {
		this.targetNode = targetNode;
	}

	@Override
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
