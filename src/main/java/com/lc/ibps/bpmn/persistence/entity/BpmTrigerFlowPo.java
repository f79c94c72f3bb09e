/*
 * Describes a flow to start when an action is taken on a node of a definition, together with the
 * parameters that carry data into it. The parameter list can be set in two ways: directly as
 * concrete BpmTrigerParamPo objects, or through setParams from ITrigerFlow, which rebuilds the
 * list from interface-typed parameters.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 触发流程：a flow started when an action is taken on a node, with its parameters.
 */
public class BpmTrigerFlowPo implements Serializable, ITrigerFlow {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 流程定义ID */
	protected String defId;
	protected String nodeId;
	/** 触发动作 */
	protected String action;
	/** 被触发流程的key */
	protected String trigerFlowKey;
	/** 触发类型 */
	protected String trigerType;
	/** 是否调用启动页 */
	protected String callStartPage;
	/** 参数列表 */
	protected List<BpmTrigerParamPo> bpmTrigerParamPoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTrigerFlowKey() {
		return trigerFlowKey;
	}

	public void setTrigerFlowKey(String trigerFlowKey) {
		this.trigerFlowKey = trigerFlowKey;
	}

	public String getTrigerType() {
		return trigerType;
	}

	public void setTrigerType(String trigerType) {
		this.trigerType = trigerType;
	}

	public String getCallStartPage() {
		return callStartPage;
	}

	public void setCallStartPage(String callStartPage) {
		this.callStartPage = callStartPage;
	}

	/**
	 * Returns the held list itself, which stays null unless one of the setters has run.
	 */
	public List<BpmTrigerParamPo> getBpmTrigerParamPoList() {
		return bpmTrigerParamPoList;
	}

	public void setBpmTrigerParamPoList(List<BpmTrigerParamPo> bpmTrigerParamPoList) {
		this.bpmTrigerParamPoList = bpmTrigerParamPoList;
	}

	@Override
	public void setParams(List<ITrigerParam> params) {
		// A fresh list replaces the old one instead of being appended to, so a null argument
		// leaves an empty list, never null.
		List<BpmTrigerParamPo> list = new ArrayList<BpmTrigerParamPo>();
		if (params != null) {
			for (ITrigerParam param : params) {
				// Each element must be a BpmTrigerParamPo. Any other ITrigerParam implementation
				// makes this cast throw ClassCastException, and the throw happens before the field
				// is changed.
				list.add((BpmTrigerParamPo) param);
			}
		}
		this.bpmTrigerParamPoList = list;
	}
}
