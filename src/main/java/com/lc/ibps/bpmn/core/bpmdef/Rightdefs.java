/*
 * Wrapper binding the repeated rightdef elements into a list created empty with the object.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Rightdefs")
public class Rightdefs {
	protected List<Rightdef> rightdef = new ArrayList<Rightdef>();

	public List<Rightdef> getRightdef() {
		return rightdef;
	}
}
