package com.lc.ibps.bpmn.api.model.node;

/**
 * 网关节点定义（并行、包容、排他网关），类型由解析时设置。
 */
public class GateWayBpmNodeDefine extends BaseNodeDefine {
}
