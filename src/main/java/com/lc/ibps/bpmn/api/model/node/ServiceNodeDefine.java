/*
 * An AutoTaskDefine subclass whose constructor marks the node as a service task.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 服务任务节点定义。
 */
public class ServiceNodeDefine extends AutoTaskDefine {

	public ServiceNodeDefine() {
		setType(NodeType.SERVICETASK);
	}
}
