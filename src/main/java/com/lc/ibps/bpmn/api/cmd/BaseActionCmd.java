package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What every action command holds: who acts on which instance, the data sent, the process
 * variables to hand to the engine, the transit variables, and the executors chosen for nodes.
 */
public abstract class BaseActionCmd implements ActionCmd {
	private String instId;
	private String businessKey;
	private String curUser;
	private String curUserName;
	private String tenantId;
	private String busData;
	private String formOptions;
	private String version;
	private String destination;
	/**
	 * The map itself is handed out and taken in, so callers and the command share one map. After
	 * setVariables, addVariable writes into the caller's map. If setVariables was given null,
	 * addVariable then fails.
	 */
	private Map<String, Object> variables = new HashMap<String, Object>();
	/**
	 * Kept apart from variables, so transit objects are never handed to the engine as process
	 * variables.
	 */
	private Map<String, Object> transitVars = new HashMap<String, Object>();
	/** Executors chosen by the caller, by node id. */
	private Map<String, List<BpmIdentity>> bpmIdentities = new HashMap<String, List<BpmIdentity>>();

	@Override
	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	@Override
	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	@Override
	public String getCurUser() {
		return curUser;
	}

	public void setCurUser(String curUser) {
		this.curUser = curUser;
	}

	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	@Override
	public String getBusData() {
		return busData;
	}

	public void setBusData(String busData) {
		this.busData = busData;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}

	/** Version of the form page the data was entered on. */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** Node to go to instead of the normal flow, or empty. */
	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	/** Process variables to hand to the engine. */
	public Map<String, Object> getVariables() {
		return variables;
	}

	/**
	 * Replaces the map rather than merging into it, so variables added earlier are dropped.
	 */
	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}

	public void addVariable(String name, Object value) {
		variables.put(name, value);
	}

	/**
	 * The live map: what a caller puts into it becomes a transit variable of this command.
	 */
	public Map<String, Object> getTransitVars() {
		return transitVars;
	}

	@Override
	public Object getTransitVars(String name) {
		return transitVars.get(name);
	}

	@Override
	public void addTransitVars(String name, Object value) {
		transitVars.put(name, value);
	}

	/** Copies the transit variables whose names this command does not hold yet. */
	public void putTransitVars(Map<String, Object> vars) {
		// Values already held win. A name held here keeps its value even if vars has another value
		// for it, and even if the held value is null, since containsKey counts null values. A null
		// vars map throws.
		for (Map.Entry<String, Object> entry : vars.entrySet()) {
			if (!transitVars.containsKey(entry.getKey())) {
				transitVars.put(entry.getKey(), entry.getValue());
			}
		}
	}

	public Map<String, List<BpmIdentity>> getBpmIdentities() {
		return bpmIdentities;
	}

	/**
	 * Replaces every node's executors at once; addBpmIdentity then writes into the map given here.
	 */
	public void setBpmIdentities(Map<String, List<BpmIdentity>> bpmIdentities) {
		this.bpmIdentities = bpmIdentities;
	}

	/** Sets the executors of a node, replacing those set before. */
	public void addBpmIdentity(String nodeId, List<BpmIdentity> identities) {
		bpmIdentities.put(nodeId, identities);
	}
}
