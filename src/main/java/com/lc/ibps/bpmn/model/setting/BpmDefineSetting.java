/*
 * Pairs one BpmDefineGlobal with a list of BpmDefineNode entries; both fields start null and
 * change only through their setters.
 */
package com.lc.ibps.bpmn.model.setting;

import java.util.List;

public class BpmDefineSetting {
	private BpmDefineGlobal global;
	private List<BpmDefineNode> nodes;
	
	public BpmDefineGlobal getGlobal() {
		return global;
	}
	
	public void setGlobal(BpmDefineGlobal global) {
		this.global = global;
	}
	
	public List<BpmDefineNode> getNodes() {
		return nodes;
	}
	
	public void setNodes(List<BpmDefineNode> nodes) {
		this.nodes = nodes;
	}
}
