package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 属性xml处理器。
 * 
 */
@Service
public class AttributesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<Attribute>> {

	@Override
	protected String genNewXml(String procDefId, String nodeId, List<Attribute> attributes) {
		String attributesXml = buildAttributesXml(attributes);
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmXml, attributesXml, nodeId, "attributes");
		return bpmnNewXml;
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<Attribute> data) {
		String attributesXml = buildAttributesXml(data);
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, attributesXml, nodeId, "attributes");
		return bpmnNewXml;
	}

	/**
	 * 组建属性XML
	 *<pre>
	<bpm:attributes>
		<bpm:attribute name="业务流程" value="订单流程"/>
		<bpm:attribute name="业务流程2" value="订单流程2"/>
	</bpm:attributes>
	 *</pre>
	 * @param attributes
	 * @return
	 */
	private String buildAttributesXml(List<Attribute> attributes) {
		// A null or empty list gives an empty string rather than an empty <bpm:attributes>
		// wrapper.
		if (BeanUtils.isEmpty(attributes)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			// The wrapper declares the bpm prefix so the fragment can be parsed on its own when
			// merged.
			sb.append("<bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\">");

			int size = attributes.size();
			for (int i = 0; i < size; i++) {
				Attribute entity = attributes.get(i);
				// Each attribute is built and serialized as its own small document. The builder
				// escapes names and values.
				XMLBuilder xmlBuilder = XMLBuilder.create("bpm:attribute");
				xmlBuilder.a("name", entity.getName()).up();
				xmlBuilder.a("value", entity.getValue()).up();
				sb.append(xmlBuilder.asString());
			}

			sb.append("</bpm:attributes>");
		} catch (Exception e) {
			// Errors are logged and thrown on, so the part appended before the failure is never
			// merged into the definition, and its stored attributes stay as they were.
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
