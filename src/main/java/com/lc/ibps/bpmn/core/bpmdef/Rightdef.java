/*
 * JAXB type for one right inside an Auth: entityType and entityId name the receiving entity, and
 * rightsId and rightsName name the right.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Rightdef")
public class Rightdef {
	protected String id;
	protected String entityType;
	protected String entityId;
	protected String type;
	protected String rightsId;
	protected String rightsName;

	public String getId() {
		return id;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getType() {
		return type;
	}

	public String getRightsId() {
		return rightsId;
	}

	public String getRightsName() {
		return rightsName;
	}
}
