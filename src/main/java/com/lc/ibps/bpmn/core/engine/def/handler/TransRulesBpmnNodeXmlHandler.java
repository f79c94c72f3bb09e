/*
 * Writes a node's jump rules into the BPMN XML as a bpm:transformRules element. genNewXml loads
 * the definition's XML by id. genNewXmlByBpmnXml builds the fragment and hands it to
 * BpmDefineXmlUtil.buildNewXml under the transformRules name.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 跳转规则xml处理器。
 */
@Service
public class TransRulesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<IJumpRule>> {

	@Override
	protected String genNewXml(String procDefId, String nodeId, List<IJumpRule> jumpRules) {
		// The definition must exist, because its BPMN XML is read with no null check.
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		return genNewXmlByBpmnXml(bpmDefine.getBpmnXml(), nodeId, jumpRules);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<IJumpRule> jumpRules) {
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, buildTransRulesXml(jumpRules), nodeId, "transformRules");
	}

	/**
	 * 组建跳转规则XML，没有规则时为空串；条件写为CDATA。
	 *<pre>
	<bpm:transformRules>
		<bpm:transformRule name="金额大" targetNode="UserTask2"><![CDATA[amount > 100]]></bpm:transformRule>
	</bpm:transformRules>
	 *</pre>
	 */
	private String buildTransRulesXml(List<IJumpRule> jumpRules) {
		// A null or empty list gives an empty fragment, which is still passed on to buildNewXml.
		if (BeanUtils.isEmpty(jumpRules)) {
			return "";
		}
		try {
			XMLBuilder builder = XMLBuilder.create("bpm:transformRules").a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			for (IJumpRule jumpRule : jumpRules) {
				// Rules are written in list order. defaultString turns a null name, target or
				// condition into "", so a rule with only a target gives name="" and an empty CDATA
				// body.
				builder.e("bpm:transformRule")
						.a("name", StringUtils.defaultString(jumpRule.getName()))
						.a("targetNode", StringUtils.defaultString(jumpRule.getTargetNode()))
						.d(StringUtils.defaultString(jumpRule.getCondition()));
			}
			return builder.asString();
		} catch (Exception e) {
			// On failure the error is logged, and the empty fragment is returned just as for an
			// empty list.
			logger.error(e.getMessage(), e);
		}
		return "";
	}
}
