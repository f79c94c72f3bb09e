/*
 * Wrapper binding the repeated auth elements into a list created empty with the object.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Auths")
public class Auths {
	protected List<Auth> auth = new ArrayList<Auth>();

	public List<Auth> getAuth() {
		return auth;
	}
}
