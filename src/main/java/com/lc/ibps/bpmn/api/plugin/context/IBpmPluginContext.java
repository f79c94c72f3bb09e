package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import org.w3c.dom.Element;

/**
 * 流程或节点插件的上下文。
 */
public interface IBpmPluginContext extends IPluginContext {

	/**
	 * 插件标题（类型标识）。
	 */
	String getTitle();

	/**
	 * 由插件的XML元素解析出插件定义。
	 */
	IBpmPluginDefine parse(Element element);
}
