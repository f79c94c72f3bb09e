package com.lc.ibps.bpmn.api.plugin.define;

/**
 * 流程或节点插件的定义。
 */
public interface IBpmPluginDefine {
}
