/*
 * Base for process-instance AOP plugin contexts; it only keeps the plugin define parsed from XML,
 * which is assigned through its setter.
 */
package com.lc.ibps.bpmn.plugin.core.context;

import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IProcInstAopPluginDefine;

/**
 * 流程实例切面插件的上下文，持有由XML解析出的插件定义。
 */
public abstract class AbstractProcInstAopPluginContext implements IProcInstAopPluginContext {
	private IProcInstAopPluginDefine procInstAopPluginDefine;

	public void setProcInstAopPluginDefine(IProcInstAopPluginDefine procInstAopPluginDefine) {
		this.procInstAopPluginDefine = procInstAopPluginDefine;
	}
}
