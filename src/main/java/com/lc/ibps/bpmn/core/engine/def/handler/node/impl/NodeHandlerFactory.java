/*
 * Maps a node definition to one of four shared handler instances by testing its class, with
 * DefaultNodeHandler as the fallback for any other node type.
 */
package com.lc.ibps.bpmn.core.engine.def.handler.node.impl;

import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.node.INodeHandler;

/**
 * 按节点定义的类型给出节点处理器。处理器没有状态，各类型共用一个实例。
 */
public class NodeHandlerFactory {
	private static final INodeHandler DEFAULT_HANDLER = new DefaultNodeHandler();
	private static final INodeHandler USER_TASK_HANDLER = new UserTaskNodeHandler();
	private static final INodeHandler SIGN_HANDLER = new SignNodeHandler();
	private static final INodeHandler AUTO_TASK_HANDLER = new AutoTaskNodeHandler();

	public static INodeHandler createHandler(BaseNodeDefine node) {
		// SignNodeDefine extends UserTaskNodeDefine, so it is tested first.
		if (node instanceof SignNodeDefine) {
			return SIGN_HANDLER;
		}
		// Checks run in order and the first match wins, so a node that is both a user task and an
		// auto task gets the user task handler.
		if (node instanceof UserTaskNodeDefine) {
			return USER_TASK_HANDLER;
		}
		if (node instanceof AutoTaskDefine) {
			return AUTO_TASK_HANDLER;
		}
		return DEFAULT_HANDLER;
	}
}
