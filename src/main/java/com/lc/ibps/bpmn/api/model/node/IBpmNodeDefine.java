/*
 * Defines what callers read from a parsed node: identity and type, the owning definition,
 * neighbour nodes, outgoing conditions keyed by target node ID, form, buttons, scripts, plugin
 * contexts and properties. Graph edges and conditions are added one at a time through the add
 * methods, and everything else is read-only here. Properties can be looked up for the node itself
 * or for a given calling parent definition key.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;

import java.util.List;
import java.util.Map;

/**
 * 流程节点定义：节点的标识、类型、前后节点、条件、表单、按钮、脚本、插件与属性。
 */
public interface IBpmNodeDefine {

	String getNodeId();

	/**
	 * Identity and type are writable so that a parser can fill them after constructing the node.
	 */
	void setNodeId(String nodeId);

	String getName();

	void setName(String name);

	NodeType getType();

	void setType(NodeType type);

	/**
	 * 所属的流程定义（子流程内的节点为子流程定义）。
	 */
	IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine();

	/**
	 * 流入节点。
	 */
	List<IBpmNodeDefine> getIncomeNodeList();

	void addIncomeNode(IBpmNodeDefine bpmNodeDefine);

	/**
	 * 流出节点。
	 */
	List<IBpmNodeDefine> getOutgoingNodeList();

	void addOutgoingNode(IBpmNodeDefine bpmNodeDefine);

	/**
	 * 流出条件，键为目标节点ID，值为条件表达式。
	 */
	Map<String, String> getConditionMap();

	/**
	 * 流出条件的显示内容，键为目标节点ID。
	 */
	Map<String, String> getConditionDisplayMap();

	/**
	 * Stores only the condition for the target node ID; any display text already stored for that
	 * target is kept.
	 */
	void addCondition(String targetNodeId, String condition);

	/**
	 * Stores the condition and the text shown for it under the same target node ID, so both maps
	 * stay aligned for that target.
	 */
	void addCondition(String targetNodeId, String condition, String display);

	IForm getForm();

	List<Button> getButtonList();

	/**
	 * Maps each script type to its script text; a node holds at most one script per type.
	 */
	Map<ScriptType, String> getScriptMap();

	List<IBpmPluginContext> getBpmPluginContextList();

	/**
	 * 取得指定类型的插件上下文，没有则返回null。
	 */
	IBpmPluginContext getPluginContext(Class<?> clazz);

	/**
	 * 节点本身的属性。
	 */
	NodeAttributes getLocalProperties();

	/**
	 * 作为外部子流程被调用时，按父流程定义key配置的属性，没有则返回null。
	 */
	NodeAttributes getPropByParentProcDefineKey(String parentProcDefineKey);
}
