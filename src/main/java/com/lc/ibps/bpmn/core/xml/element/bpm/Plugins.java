package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:plugins&gt;: each child is a plugin's DOM element, parsed by the plugin context of its local name.
 */
@XmlRootElement(name = "plugins")
public class Plugins {
	/**
	 * With no bound class, each child stays a DOM element; the list keeps document order.
	 */
	@XmlAnyElement
	protected List<Object> any = new ArrayList<Object>();

	public List<Object> getAny() {
		return any;
	}
}
