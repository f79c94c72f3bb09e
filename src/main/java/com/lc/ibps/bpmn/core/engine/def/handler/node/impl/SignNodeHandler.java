/*
 * Builds a sign node's vote rule and privilege list on top of the user task setup. The rule starts
 * from a new SignRule, and each setting replaces a default only when it parses, so a missing or
 * unknown key keeps the default. Privileges are read from raw DOM children, not from bound
 * objects.
 */
package com.lc.ibps.bpmn.core.engine.def.handler.node.impl;

import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.bpm.SignSetting;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 会签节点：用户任务的设置之外读入会签规则（bpm:signSetting，没有时为默认规则）
 * 与会签特权（bpm:privileges，各bpm:privilege的mode为特权，内容为人员规则的JSON）。
 */
public class SignNodeHandler extends UserTaskNodeHandler {

	@Override
	public void handleNode(BaseNodeDefine node, FlowElement flowElement) {
		// Must run first: the user task handler runs the common setup and reads the jump rules.
		super.handleNode(node, flowElement);
		SignNodeDefine signNode = (SignNodeDefine) node;
		SignRule signRule = new SignRule();
		SignSetting setting = BpmnXmlUtil.getSignSetting(flowElement);
		if (setting != null) {
			// An unrecognized decide, vote or follow key leaves that part of the rule at its
			// default.
			if (DecideType.fromKey(setting.getDecideType()) != null) {
				signRule.setDecideType(DecideType.fromKey(setting.getDecideType()));
			}
			if (VoteType.fromKey(setting.getVoteType()) != null) {
				signRule.setVoteType(VoteType.fromKey(setting.getVoteType()));
			}
			if (FollowMode.fromKey(setting.getFollowMode()) != null) {
				signRule.setFollowMode(FollowMode.fromKey(setting.getFollowMode()));
			}
			if (setting.getVoteAmount() != null) {
				signRule.setVoteAmount(setting.getVoteAmount());
			}
		}
		signNode.setSignRule(signRule);

		// Returning here leaves the privilege list as the node already had it, not set to empty;
		// the sign rule is already set.
		if (flowElement.getExtensionElements() == null) {
			return;
		}
		Element privileges = BpmnXmlUtil.getElement(flowElement.getExtensionElements(), "privileges");
		if (privileges == null) {
			return;
		}
		List<PrivilegeItem> privilegeList = new ArrayList<PrivilegeItem>();
		for (Node child = privileges.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text, comment and other non-element children between privilege elements are skipped.
			if (!(child instanceof Element)) {
				continue;
			}
			String mode = ((Element) child).getAttribute("mode");
			// A child whose mode matches no PrivilegeMode key adds nothing; each matching mode
			// adds its own item.
			for (PrivilegeMode privilegeMode : PrivilegeMode.values()) {
				if (privilegeMode.getKey().equals(mode)) {
					PrivilegeItem item = new PrivilegeItem();
					item.setPrivilegeMode(privilegeMode);
					item.setUserRuleList(UserAssignRuleParser.parse(child.getTextContent()));
					privilegeList.add(item);
				}
			}
		}
		signNode.setPrivilegeList(privilegeList);
	}
}
