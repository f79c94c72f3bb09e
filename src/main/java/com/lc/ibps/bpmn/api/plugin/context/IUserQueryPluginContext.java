package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;

/**
 * 需要计算人员的插件上下文。
 */
public interface IUserQueryPluginContext {

	/**
	 * 返回计算人员所用插件的类（按类型取其bean）。
	 */
	Class<? extends IBpmUserCalcPlugin> getUserQueryPluginClass();
}
