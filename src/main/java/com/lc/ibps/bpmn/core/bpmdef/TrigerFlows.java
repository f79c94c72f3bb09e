/*
 * Wrapper binding the repeated trigerFlow elements into a list created empty with the object.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TrigerFlows")
public class TrigerFlows {
	protected List<TrigerFlow> trigerFlow = new ArrayList<TrigerFlow>();

	public List<TrigerFlow> getTrigerFlow() {
		return trigerFlow;
	}
}
