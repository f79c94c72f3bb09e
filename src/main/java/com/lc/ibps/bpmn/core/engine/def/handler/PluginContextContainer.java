/*
 * Finds a plugin's parser by Spring bean name: the plugin type followed by PluginContext. Nothing
 * is cached here, so each call asks the container again.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.plugin.context.IPluginParser;

import org.springframework.stereotype.Component;

/**
 * 插件上下文容器：按插件类型取插件的解析器。
 */
@Component
public class PluginContextContainer {

	/**
	 * 插件类型（如scriptNode、message、webService）加PluginContext即其上下文的bean名；
	 * 上下文是原型bean，每次取得新的实例。
	 */
	public IPluginParser getPluginParse(String pluginType) {
		return AppUtil.getBean(pluginType + "PluginContext");
	}
}
