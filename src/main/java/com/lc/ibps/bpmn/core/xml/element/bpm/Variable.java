/*
 * Holds one process variable read from attributes; each value is a plain string except type, which
 * maps to VarType, and isRequired.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;bpm:variable name="" key="" type="" isRequired="" defaultVal="" description="" nodeId=""/&gt;
 */
@XmlType(name = "variable")
public class Variable {
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String key;
	/**
	 * The type text must be one of VarType's enum values, e.g. "long" becomes VarType.LONG.
	 */
	@XmlAttribute
	protected VarType type;
	/**
	 * Primitive, so an absent attribute reads as false.
	 */
	@XmlAttribute
	protected boolean isRequired;
	@XmlAttribute
	protected String defaultVal;
	@XmlAttribute
	protected String description;
	@XmlAttribute
	protected String nodeId;

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public VarType getType() {
		return type;
	}

	public boolean isIsRequired() {
		return isRequired;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public String getDescription() {
		return description;
	}

	public String getNodeId() {
		return nodeId;
	}
}
