/*
 * Sequence flow element whose ends are resolved through BaseElement's @XmlID ids and are therefore
 * typed Object for callers to cast; the condition expression is null when the flow has none.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;

/**
 * 连线：sourceRef、targetRef引用到同一文档中的节点对象。
 */
@XmlType(name = "tSequenceFlow")
public class SequenceFlow extends FlowElement {
	protected Expression conditionExpression;
	@XmlAttribute
	@XmlIDREF
	protected Object sourceRef;
	@XmlAttribute
	@XmlIDREF
	protected Object targetRef;

	public Expression getConditionExpression() {
		return conditionExpression;
	}

	public Object getSourceRef() {
		return sourceRef;
	}

	public Object getTargetRef() {
		return targetRef;
	}
}
