/*
 * Binds a transformRule element: name and targetNode come from attributes, and the condition comes
 * from the element body through XmlValue.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * &lt;bpm:transformRule name targetNode&gt;: a jump rule, its condition as text.
 */
@XmlType(name = "transformRule")
public class TransformRule {
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String targetNode;
	/**
	 * With XmlValue the element maps to text-only content, so it cannot also carry child elements.
	 */
	@XmlValue
	protected String value;

	public String getName() {
		return name;
	}

	public String getTargetNode() {
		return targetNode;
	}

	public String getValue() {
		return value;
	}
}
