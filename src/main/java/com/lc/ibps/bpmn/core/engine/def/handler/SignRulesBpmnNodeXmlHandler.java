/*
 * Writes a sign node's voting rule into the BPMN XML as a bpm:signSetting element. genNewXml loads
 * the definition's XML by id. genNewXmlByBpmnXml builds the element and passes it to
 * BpmDefineXmlUtil.buildNewXml under the signSetting name.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Service;

/**
 * 会签规则xml处理器。
 */
@Service
public class SignRulesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<SignRule> {

	@Override
	protected String genNewXml(String procDefId, String nodeId, SignRule signRule) {
		// The definition must exist, because its BPMN XML is read with no null check.
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		return genNewXmlByBpmnXml(bpmDefine.getBpmnXml(), nodeId, signRule);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, SignRule signRule) {
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, buildSignRuleXml(signRule), nodeId, "signSetting");
	}

	/**
	 * 组建会签规则XML，没有规则时为空串（读取时用默认规则）。
	 *<pre>
	<bpm:signSetting decideType="agree" voteType="percent" followMode="wait" voteAmount="100"/>
	 *</pre>
	 */
	private String buildSignRuleXml(SignRule signRule) {
		if (signRule == null) {
			return "";
		}
		try {
			XMLBuilder builder = XMLBuilder.create("bpm:signSetting").a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			// Each enum attribute is written only when it is set, using its key, so a rule with
			// only a vote type yields just voteType and voteAmount.
			if (signRule.getDecideType() != null) {
				builder.a("decideType", signRule.getDecideType().getKey());
			}
			if (signRule.getVoteType() != null) {
				builder.a("voteType", signRule.getVoteType().getKey());
			}
			if (signRule.getFollowMode() != null) {
				builder.a("followMode", signRule.getFollowMode().getKey());
			}
			// voteAmount is always written as the text of its value; for example, 60 becomes "60".
			builder.a("voteAmount", String.valueOf(signRule.getVoteAmount()));
			return builder.asString();
		} catch (Exception e) {
			// A build failure is logged and gives the same empty fragment as a null rule.
			logger.error(e.getMessage(), e);
		}
		return "";
	}
}
