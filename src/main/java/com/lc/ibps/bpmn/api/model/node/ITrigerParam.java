package com.lc.ibps.bpmn.api.model.node;

/**
 * 触发流程的参数定义（由触发参数实体实现）。
 */
public interface ITrigerParam {
}
