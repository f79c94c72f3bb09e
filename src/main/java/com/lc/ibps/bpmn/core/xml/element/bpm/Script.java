/*
 * Binds one script element: scriptType comes from the attribute, and through XmlValue the script
 * body is the element's text content.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * &lt;bpm:script scriptType&gt;: the script's text.
 */
@XmlType(name = "script")
public class Script {
	@XmlAttribute
	protected String scriptType;
	@XmlValue
	protected String value;

	public String getScriptType() {
		return scriptType;
	}

	public String getValue() {
		return value;
	}
}
