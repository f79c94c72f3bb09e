/*
 * Runs the common setup first, because the plugin list it builds is the only source here, then
 * copies the first context and its parsed define onto the AutoTaskDefine.
 */
package com.lc.ibps.bpmn.core.engine.def.handler.node.impl;

import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;

/**
 * 自动任务节点（服务、脚本、接收任务）：其第一个插件即完成该任务的执行插件。
 */
public class AutoTaskNodeHandler extends DefaultNodeHandler {

	@Override
	public void handleNode(BaseNodeDefine node, FlowElement flowElement) {
		super.handleNode(node, flowElement);
		// No plugin element resolved to a context bean, so there is nothing to record.
		if (node.getBpmPluginContextList().isEmpty()) {
			return;
		}
		IBpmPluginContext context = node.getBpmPluginContextList().get(0);
		AutoTaskDefine autoTask = (AutoTaskDefine) node;
		autoTask.setAutoTaskBpmPluginContext(context);
		// The cast relies on DefaultNodeHandler adding only AbstractBpmPluginContext beans to the
		// list.
		autoTask.setAutoTaskBpmPluginDefine(((AbstractBpmPluginContext) context).getBpmPluginDefine());
	}
}
