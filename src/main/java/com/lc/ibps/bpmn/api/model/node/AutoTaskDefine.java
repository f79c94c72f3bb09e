/*
 * Extends the base node with the plugin that runs the task, as both its runtime context and its
 * definition. Both start null and are filled through setters after construction. The class is
 * abstract, so it is used only through concrete task-node subclasses.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 自动任务节点定义（服务、脚本、接收任务），由一个执行插件完成。
 */
public abstract class AutoTaskDefine extends BaseNodeDefine {
	private IBpmPluginContext autoTaskBpmPluginContext;
	private IBpmPluginDefine autoTaskBpmPluginDefine;

	public IBpmPluginContext getAutoTaskBpmPluginContext() {
		return autoTaskBpmPluginContext;
	}

	public void setAutoTaskBpmPluginContext(IBpmPluginContext autoTaskBpmPluginContext) {
		this.autoTaskBpmPluginContext = autoTaskBpmPluginContext;
	}

	public IBpmPluginDefine getAutoTaskBpmPluginDefine() {
		return autoTaskBpmPluginDefine;
	}

	public void setAutoTaskBpmPluginDefine(IBpmPluginDefine autoTaskBpmPluginDefine) {
		this.autoTaskBpmPluginDefine = autoTaskBpmPluginDefine;
	}
}
