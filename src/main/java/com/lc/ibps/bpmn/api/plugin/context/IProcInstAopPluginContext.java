package com.lc.ibps.bpmn.api.plugin.context;

import com.lc.ibps.bpmn.api.plugin.define.IProcInstAopPluginDefine;

import org.w3c.dom.Element;

/**
 * 流程实例切面插件的上下文。
 */
public interface IProcInstAopPluginContext extends IPluginContext {

	/**
	 * 由插件的XML元素解析出插件定义。
	 */
	IProcInstAopPluginDefine parse(Element element);
}
