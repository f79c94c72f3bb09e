package com.lc.ibps.bpmn.plugin.execution.webservice.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 服务调用插件的定义；其设置即上下文中的JSON。
 */
public class WebServiceNodePluginDefine implements IBpmPluginDefine {
}
