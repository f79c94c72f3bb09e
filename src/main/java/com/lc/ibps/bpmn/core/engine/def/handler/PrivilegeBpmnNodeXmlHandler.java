/*
 * Writes a sign node's privilege settings into a definition's BPMN XML. genNewXml loads the
 * definition by id and passes its XML to genNewXmlByBpmnXml. That method builds a bpm:privileges
 * fragment and lets BpmDefineXmlUtil.buildNewXml place it on the node under the privileges name.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.springframework.stereotype.Service;

/**
 * 会签特权xml处理器。
 */
@Service
public class PrivilegeBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<PrivilegeItem>> {

	@Override
	protected String genNewXml(String procDefId, String nodeId, List<PrivilegeItem> privileges) {
		// The definition must exist, because its BPMN XML is read with no null check.
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		return genNewXmlByBpmnXml(bpmDefine.getBpmnXml(), nodeId, privileges);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<PrivilegeItem> privileges) {
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, buildPrivilegesXml(privileges), nodeId, "privileges");
	}

	/**
	 * 组建会签特权XML，没有特权时为空串；每种特权的人员规则写为JSON（CDATA）。
	 *<pre>
	<bpm:privileges>
		<bpm:privilege mode="oneticket"><![CDATA[[{"type":"employee","ids":"1"}]]]></bpm:privilege>
	</bpm:privileges>
	 *</pre>
	 */
	private String buildPrivilegesXml(List<PrivilegeItem> privileges) {
		// A null or empty list gives an empty fragment, which is then passed to buildNewXml.
		if (BeanUtils.isEmpty(privileges)) {
			return "";
		}
		try {
			XMLBuilder builder = XMLBuilder.create("bpm:privileges").a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			for (PrivilegeItem item : privileges) {
				// A new JsonConfig per item, so settings handJsonConfig makes for one rule list do
				// not carry over to the next.
				JsonConfig config = new JsonConfig();
				UserAssignRuleParser.handJsonConfig(config, item.getUserRuleList());
				// A null rule list is written as [], so every privilege element still holds valid
				// JSON.
				String rules = item.getUserRuleList() == null ? "[]" : JSONSerializer.toJSON(item.getUserRuleList(), config).toString();
				// One element per item in list order, duplicates included, with the PrivilegeMode
				// key as the mode attribute.
				builder.e("bpm:privilege").a("mode", item.getPrivilegeMode().getKey()).d(rules);
			}
			return builder.asString();
		} catch (Exception e) {
			// Any failure is logged and gives an empty fragment, the same as having no privileges.
			logger.error(e.getMessage(), e);
		}
		return "";
	}
}
