/*
 * An AutoTaskDefine subclass whose constructor marks the node as a script task.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 脚本任务节点定义。
 */
public class ScriptNodeDefine extends AutoTaskDefine {

	public ScriptNodeDefine() {
		setType(NodeType.SCRIPTTASK);
	}
}
