/*
 * Holds one button read from XML: name and alias come from attributes, and the two scripts come
 * from child elements.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;bpm:button name alias&gt; with its &lt;bpm:beforeScript&gt; and &lt;bpm:afterScript&gt;.
 */
@XmlType(name = "button")
public class Button {
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String alias;
	/**
	 * Unannotated, so field access binds it, like afterScript, to a child element of the same name
	 * in the bpm namespace.
	 */
	protected String beforeScript;
	protected String afterScript;

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getBeforeScript() {
		return beforeScript;
	}

	public String getAfterScript() {
		return afterScript;
	}
}
