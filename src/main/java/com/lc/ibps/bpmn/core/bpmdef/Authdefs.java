/*
 * Wrapper binding the repeated authdef elements into a list created empty with the object.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Authdefs")
public class Authdefs {
	protected List<Authdef> authdef = new ArrayList<Authdef>();

	public List<Authdef> getAuthdef() {
		return authdef;
	}
}
