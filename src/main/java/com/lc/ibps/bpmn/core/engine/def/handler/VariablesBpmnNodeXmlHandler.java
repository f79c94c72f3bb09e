/*
 * Writes a node's process variables into the BPMN XML as a bpm:variables element. genNewXml loads
 * the definition's XML by id. genNewXmlByBpmnXml builds the fragment and gives it to
 * BpmDefineXmlUtil.buildNewXml under the variables name.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 流程变量xml处理器。
 */
@Service
public class VariablesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<IBpmVariableDefine>> {

	@Override
	protected String genNewXml(String procDefId, String nodeId, List<IBpmVariableDefine> variables) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		// The definition must exist, because its BPMN XML is read with no null check.
		return genNewXmlByBpmnXml(bpmDefine.getBpmnXml(), nodeId, variables);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<IBpmVariableDefine> variables) {
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, buildVariablesXml(variables), nodeId, "variables");
	}

	/**
	 * 组建变量XML，没有变量时为空串。
	 *<pre>
	<bpm:variables>
		<bpm:variable name="金额" key="amount" type="double" isRequired="false" defaultVal="0" description="" nodeId=""/>
	</bpm:variables>
	 *</pre>
	 */
	private String buildVariablesXml(List<IBpmVariableDefine> variables) {
		if (BeanUtils.isEmpty(variables)) {
			return "";
		}
		try {
			XMLBuilder builder = XMLBuilder.create("bpm:variables").a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			for (IBpmVariableDefine variable : variables) {
				// One bpm:variable per entry in list order; attr leaves out each attribute whose
				// value is null.
				XMLBuilder item = builder.e("bpm:variable");
				attr(item, "name", variable.getName());
				attr(item, "key", variable.getKey());
				// The data type is written under the attribute name type.
				attr(item, "type", variable.getDataType());
				// isRequired is always present, as true or false.
				attr(item, "isRequired", String.valueOf(variable.isRequired()));
				// The default value is written through toString; for example, a Double 0.0 gives
				// defaultVal="0.0", and a null default leaves the attribute out.
				attr(item, "defaultVal", variable.getDefaultVal() == null ? null : variable.getDefaultVal().toString());
				attr(item, "description", variable.getDescription());
				attr(item, "nodeId", variable.getNodeId());
			}
			return builder.asString();
		} catch (Exception e) {
			// Any failure is logged and gives the empty fragment, the same as an empty list.
			logger.error(e.getMessage(), e);
		}
		return "";
	}

	/**
	 * Null means the attribute is left out, while an empty string is still written, for example
	 * description="".
	 */
	private static void attr(XMLBuilder builder, String name, String value) {
		if (value != null) {
			builder.a(name, value);
		}
	}
}
