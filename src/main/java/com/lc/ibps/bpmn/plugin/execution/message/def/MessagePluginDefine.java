package com.lc.ibps.bpmn.plugin.execution.message.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 消息（接收任务）插件的定义；其设置即上下文中的JSON。
 */
public class MessagePluginDefine implements IBpmPluginDefine {
}
