/*
 * Root JAXB type of an exported process definition. ObjectFactory wraps it in the bpmdef element.
 * Fields are bound directly by field access, and the getters only read them.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlType;

/**
 * &lt;tns:bpmdef&gt;: a definition's attributes, its XML, reminders, trigger flows and auths.
 */
@XmlType(name = "Bpmdef")
public class Bpmdef {
	/**
	 * defId identifies this definition; bpmnDefId and bpmnDeployId refer to the BPMN side of it.
	 */
	protected String defId;
	protected String name;
	protected String defKey;
	protected String desc;
	protected String typeId;
	protected String status;
	protected String testStatus;
	protected String bpmnDefId;
	protected String bpmnDeployId;
	/**
	 * Boxed, so a missing version element stays null rather than reading as 0.
	 */
	protected Integer version;
	/**
	 * mainDefId and isMain are carried as plain text exactly as the export wrote them.
	 */
	protected String mainDefId;
	protected String isMain;
	protected String reason;
	/**
	 * The XML, reminders, trigger flows and auths are nested wrappers; each stays null when its
	 * element is absent from the file.
	 */
	protected Bpmdefxml bpmdefxml;
	protected Reminders reminders;
	protected TrigerFlows trigerFlows;
	protected Auths auths;

	public String getDefId() {
		return defId;
	}

	public String getName() {
		return name;
	}

	public String getDefKey() {
		return defKey;
	}

	public String getDesc() {
		return desc;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getStatus() {
		return status;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public String getBpmnDeployId() {
		return bpmnDeployId;
	}

	public Integer getVersion() {
		return version;
	}

	public String getMainDefId() {
		return mainDefId;
	}

	public String getIsMain() {
		return isMain;
	}

	public String getReason() {
		return reason;
	}

	public Bpmdefxml getBpmdefxml() {
		return bpmdefxml;
	}

	public Reminders getReminders() {
		return reminders;
	}

	public TrigerFlows getTrigerFlows() {
		return trigerFlows;
	}

	public Auths getAuths() {
		return auths;
	}
}
