/*
 * Wrapper binding the repeated trigerParam elements into a list created empty with the object.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TrigerParams")
public class TrigerParams {
	protected List<TrigerParam> trigerParam = new ArrayList<TrigerParam>();

	public List<TrigerParam> getTrigerParam() {
		return trigerParam;
	}
}
