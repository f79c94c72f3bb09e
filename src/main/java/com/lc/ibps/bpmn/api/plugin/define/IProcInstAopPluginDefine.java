package com.lc.ibps.bpmn.api.plugin.define;

/**
 * 流程实例切面插件的定义。
 */
public interface IProcInstAopPluginDefine {
}
