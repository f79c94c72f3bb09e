/*
 * JAXB type mapping one source attribute to one destination attribute, with their display names;
 * allowEmpty is kept as text, not a boolean.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TrigerParam")
public class TrigerParam {
	protected String srcAttr;
	protected String srcAttrName;
	protected String destAttr;
	protected String destAttrName;
	protected String allowEmpty;

	public String getSrcAttr() {
		return srcAttr;
	}

	public String getSrcAttrName() {
		return srcAttrName;
	}

	public String getDestAttr() {
		return destAttr;
	}

	public String getDestAttrName() {
		return destAttrName;
	}

	public String getAllowEmpty() {
		return allowEmpty;
	}
}
