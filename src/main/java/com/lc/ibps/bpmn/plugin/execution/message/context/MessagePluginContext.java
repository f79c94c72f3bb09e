/*
 * Plugin context for receive-task message settings. Its title is the MESSAGE service task key, and
 * buildDefine ignores the JSON and returns an empty MessagePluginDefine, so the settings remain
 * only in the stored JSON.
 */
package com.lc.ibps.bpmn.plugin.execution.message.context;

import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.message.def.MessagePluginDefine;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 消息插件：接收任务节点的设置（节点JSON）。
 */
@Component
@Scope("prototype")
public class MessagePluginContext extends AbstractBpmPluginContext {

	@Override
	public String getTitle() {
		return ServiceTaskType.MESSAGE.getKey();
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		return new MessagePluginDefine();
	}
}
