package com.lc.ibps.bpmn.api.plugin.context;

/**
 * 插件上下文：流程定义中的插件配置（XML扩展元素）在运行时的载体。
 */
public interface IPluginContext {
}
