/*
 * JAXB type for one authorization in the exported definition: its id, name and type, plus nested
 * Authdefs and Rightdefs, bound by field access.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Auth")
public class Auth {
	protected String id;
	protected String name;
	protected String type;
	protected Authdefs authdefs;
	protected Rightdefs rightdefs;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Authdefs getAuthdefs() {
		return authdefs;
	}

	public Rightdefs getRightdefs() {
		return rightdefs;
	}
}
