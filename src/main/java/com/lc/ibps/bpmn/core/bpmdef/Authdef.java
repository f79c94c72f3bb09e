/*
 * JAXB type for one definition an authorization covers; authId points back to its Auth, and rights
 * is kept as a single string.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Authdef")
public class Authdef {
	protected String id;
	protected String authId;
	protected String defKey;
	protected String defName;
	protected String rights;

	public String getId() {
		return id;
	}

	public String getAuthId() {
		return authId;
	}

	public String getDefKey() {
		return defKey;
	}

	public String getDefName() {
		return defName;
	}

	public String getRights() {
		return rights;
	}
}
