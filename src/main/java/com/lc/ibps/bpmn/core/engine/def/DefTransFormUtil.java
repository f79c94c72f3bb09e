/*
 * Rewrites the conditions on a gateway's outgoing sequence flows in a BPMN XML string.
 * converConditionXml parses the XML with dom4j. setConditions walks every element depth first and
 * edits matching flows in place. The root is then serialized back to a string.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Map;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * 流程定义XML的转换。
 */
public class DefTransFormUtil {
	private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * 把网关的条件写入BPMN XML：从该节点流出的每条连线，若其目标节点在conditionMap中，
	 * 条件表达式改为 ${条件}（条件为空时删去表达式）；不在conditionMap中的连线不变。
	 *
	 * @param nodeId		网关节点ID
	 * @param conditionMap	目标节点ID到条件（不带${}）
	 * @param bpmnXml		BPMN XML
	 * @return 新的BPMN XML
	 */
	public static String converConditionXml(String nodeId, Map<String, String> conditionMap, String bpmnXml) {
		// With no conditions, nothing is parsed and the input string comes back unchanged.
		if (conditionMap == null || conditionMap.isEmpty()) {
			return bpmnXml;
		}
		Element root = Dom4jUtil.loadXml(bpmnXml).getRootElement();
		setConditions(root, nodeId, conditionMap);
		return root.asXML();
	}

	/**
	 * 连线可在子流程内，所以逐层查找。
	 */
	private static void setConditions(Element parent, String nodeId, Map<String, String> conditionMap) {
		for (Element element : parent.elements()) {
			// Anything that is not a sequenceFlow is descended into, so the flows of nested
			// containers are reached at any depth.
			if (!"sequenceFlow".equals(element.getName())) {
				setConditions(element, nodeId, conditionMap);
				continue;
			}
			String targetRef = element.attributeValue("targetRef");
			// A flow is edited only when the gateway is its source and its target is a key of the
			// map, even a key mapped to null.
			if (!nodeId.equals(element.attributeValue("sourceRef")) || !conditionMap.containsKey(targetRef)) {
				continue;
			}
			Element old = element.element("conditionExpression");
			if (old != null) {
				// The old expression goes first, so a blank condition ends with the flow having
				// none.
				element.remove(old);
			}
			String condition = conditionMap.get(targetRef);
			if (StringUtil.isBlank(condition)) {
				continue;
			}
			// For example, amount>100 becomes ${amount>100}, while ${flag} is kept as it is.
			if (!condition.startsWith("${")) {
				condition = "${" + condition + "}";
			}
			// The new element takes the flow's namespace, and its xsi:type marks the CDATA body as
			// a tFormalExpression.
			Element expression = element.addElement(QName.get("conditionExpression", element.getNamespace()));
			expression.addAttribute(QName.get("type", "xsi", XSI_NAMESPACE), "tFormalExpression");
			expression.addCDATA(condition);
		}
	}
}
