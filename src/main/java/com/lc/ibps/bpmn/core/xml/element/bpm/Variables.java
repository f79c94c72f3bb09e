/*
 * Holds the variable children; the list is created with the object, so getVariable returns an
 * empty list, not null, when no variables are present.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:variables&gt;&lt;bpm:variable .../&gt;...&lt;/bpm:variables&gt;
 */
@XmlRootElement(name = "variables")
public class Variables {
	protected List<Variable> variable = new ArrayList<Variable>();

	public List<Variable> getVariable() {
		return variable;
	}
}
