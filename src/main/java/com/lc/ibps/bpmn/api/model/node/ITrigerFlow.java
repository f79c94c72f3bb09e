/*
 * A triggered-flow definition whose only member here is a setter for its parameter list.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.List;

/**
 * 节点触发流程定义（由触发流程实体实现）。
 */
public interface ITrigerFlow {

	void setParams(List<ITrigerParam> params);
}
