package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlType;

/**
 * The definition XML and BPMN XML, each Base64 encoded.
 */
@XmlType(name = "Bpmdefxml")
public class Bpmdefxml {
	/**
	 * Base64-decode these before parsing them as XML.
	 */
	protected String defxml;
	protected String bpmnxml;

	public String getDefxml() {
		return defxml;
	}

	public String getBpmnxml() {
		return bpmnxml;
	}
}
