/*
 * A read-only jump rule with a name, a target node and a condition, all as strings.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 节点跳转规则：满足条件时跳转到目标节点。
 */
public interface IJumpRule {

	String getName();

	String getTargetNode();

	String getCondition();
}
