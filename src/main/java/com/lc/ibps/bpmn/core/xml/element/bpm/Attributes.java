/*
 * Its @XmlRootElement lets ExtensionElements' lax binding return it as an object, and each child
 * becomes an Attribute in document order.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:attributes&gt;&lt;bpm:attribute name="" value=""/&gt;...&lt;/bpm:attributes&gt;
 */
@XmlRootElement(name = "attributes")
public class Attributes {
	protected List<Attribute> attribute = new ArrayList<Attribute>();

	public List<Attribute> getAttribute() {
		return attribute;
	}
}
