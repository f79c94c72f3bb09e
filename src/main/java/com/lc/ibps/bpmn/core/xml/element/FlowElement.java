/*
 * Abstract base of each node and sequence flow, adding the name attribute, which is null when
 * absent.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 流程中的节点与连线。
 */
@XmlType(name = "tFlowElement")
public abstract class FlowElement extends BaseElement {
	@XmlAttribute
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
