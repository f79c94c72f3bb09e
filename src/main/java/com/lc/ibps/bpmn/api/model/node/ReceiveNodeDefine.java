/*
 * An AutoTaskDefine subclass whose constructor marks the node as a receive task.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 接收任务节点定义。
 */
public class ReceiveNodeDefine extends AutoTaskDefine {

	public ReceiveNodeDefine() {
		setType(NodeType.RECEIVETASK);
	}
}
