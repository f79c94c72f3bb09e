/*
 * One name/value pair; DefaultNodeHandler picks a NodeAttributes field by the name and converts
 * the value to that field's type.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "attribute")
public class Attribute {
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
