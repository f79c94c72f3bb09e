/*
 * Holds one opinion entry read from its name and nodeId attributes; the unmarshaller fills the
 * fields and callers only read them.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "formOpinion")
public class FormOpinion {
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String nodeId;

	public String getName() {
		return name;
	}

	public String getNodeId() {
		return nodeId;
	}
}
