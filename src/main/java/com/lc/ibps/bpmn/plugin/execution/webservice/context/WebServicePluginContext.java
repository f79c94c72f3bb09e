/*
 * Prototype-scoped plugin context for service-call nodes. It is titled "webService", a literal
 * rather than a ServiceTaskType key.
 */
package com.lc.ibps.bpmn.plugin.execution.webservice.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.webservice.def.WebServiceNodePluginDefine;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 服务调用插件：服务任务节点的设置（{"pluginType":"webService","service":节点JSON}）。
 */
@Component
@Scope("prototype")
public class WebServicePluginContext extends AbstractBpmPluginContext {

	@Override
	public String getTitle() {
		return "webService";
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		// The JSON argument is ignored, so every define built here is an empty
		// WebServiceNodePluginDefine that carries no settings.
		return new WebServiceNodePluginDefine();
	}
}
