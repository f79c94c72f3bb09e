/*
 * Adds jump rules to a user task after the common setup, one DefaultJumpRule per transform rule in
 * document order, with the rule's element value as its condition.
 */
package com.lc.ibps.bpmn.core.engine.def.handler.node.impl;

import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.bpm.TransformRule;
import com.lc.ibps.bpmn.core.xml.element.bpm.TransformRules;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户任务节点：共有设置之外读入跳转规则。
 */
public class UserTaskNodeHandler extends DefaultNodeHandler {

	@Override
	public void handleNode(BaseNodeDefine node, FlowElement flowElement) {
		// Runs first so the common settings are in place; SignNodeHandler builds on this same
		// chain.
		super.handleNode(node, flowElement);
		TransformRules transformRules = BpmnXmlUtil.getTransRules(flowElement);
		// With no transform rules, the jump rule list is left untouched rather than set to empty.
		if (transformRules == null) {
			return;
		}
		List<IJumpRule> jumpRules = new ArrayList<IJumpRule>();
		for (TransformRule item : transformRules.getTransformRule()) {
			DefaultJumpRule jumpRule = new DefaultJumpRule();
			jumpRule.setName(item.getName());
			jumpRule.setTargetNode(item.getTargetNode());
			jumpRule.setCondition(item.getValue());
			jumpRules.add(jumpRule);
		}
		((UserTaskNodeDefine) node).setJumpRuleList(jumpRules);
	}
}
