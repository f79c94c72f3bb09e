package com.lc.ibps.bpmn.core.engine.def.handler.node;

import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;

/**
 * 节点处理器：把BPMN元素扩展部分（extensionElements）的设置读入节点定义。
 */
public interface INodeHandler {

	/**
	 * @param node			由该元素建立的节点定义
	 * @param flowElement	节点的BPMN元素，带有扩展部分
	 */
	void handleNode(BaseNodeDefine node, FlowElement flowElement);
}
