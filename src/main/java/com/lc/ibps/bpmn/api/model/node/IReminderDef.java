package com.lc.ibps.bpmn.api.model.node;

/**
 * 节点催办定义（由催办实体实现）。
 */
public interface IReminderDef {
}
