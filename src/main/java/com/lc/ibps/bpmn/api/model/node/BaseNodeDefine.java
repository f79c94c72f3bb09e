/*
 * Stores a node's parsed definition and its links: the owning process definition, the incoming and
 * outgoing neighbour nodes, per-target flow conditions, form, buttons, scripts, plugin contexts
 * and properties. The neighbour lists and condition maps start empty and are only appended to, so
 * a parser can wire the graph edge by edge through addIncomeNode, addOutgoingNode and
 * addCondition. Getters return the live collections, so a caller's changes are seen by every later
 * reader. Properties come in two layers: the node's own, and those keyed by the key of a parent
 * definition that calls this flow.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 节点定义的基础实现；开始、结束事件直接使用本类，其余节点类型继承它。
 */
public class BaseNodeDefine implements IBpmNodeDefine {
	private String nodeId;
	private String name;
	private NodeType type;
	private IBpmNodeDefine parentBpmNodeDefine;
	/**
	 * Stored under the common extension type; setBpmProcDefine casts whatever concrete definition
	 * it is given to this type.
	 */
	private IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine;
	/**
	 * Kept in insertion order with no duplicate check, so adding the same neighbour twice lists it
	 * twice.
	 */
	private List<IBpmNodeDefine> incomeNodeList = new ArrayList<IBpmNodeDefine>();
	private List<IBpmNodeDefine> outgoingNodeList = new ArrayList<IBpmNodeDefine>();
	/**
	 * Keyed by target node ID, so a later addCondition for the same target replaces the earlier
	 * expression.
	 */
	private Map<String, String> conditionMap = new HashMap<String, String>();
	/**
	 * Filled only by the three-argument addCondition. The two-argument form leaves any display
	 * text set earlier for that target in place.
	 */
	private Map<String, String> conditionDisplayMap = new HashMap<String, String>();
	private IForm form;
	/**
	 * Unlike the other collections this starts null, so getButtonList returns null until
	 * setButtonList is called.
	 */
	private List<Button> buttonList;
	/**
	 * LinkedHashMap keeps scripts in the order their types were first put. setScriptMap replaces
	 * the whole map, including that order.
	 */
	private Map<ScriptType, String> scriptMap = new LinkedHashMap<ScriptType, String>();
	private List<IBpmPluginContext> bpmPluginContextList = new ArrayList<IBpmPluginContext>();
	private NodeAttributes localProperties;
	/**
	 * Keyed by parent process definition key. A HashMap, so a repeated key keeps only the last
	 * attributes stored.
	 */
	private Map<String, NodeAttributes> parentProperties = new HashMap<String, NodeAttributes>();

	@Override
	public String getNodeId() {
		return nodeId;
	}

	@Override
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public NodeType getType() {
		return type;
	}

	@Override
	public void setType(NodeType type) {
		this.type = type;
	}

	/**
	 * 所在的子流程节点，顶层节点为null。
	 */
	public IBpmNodeDefine getParentBpmNodeDefine() {
		return parentBpmNodeDefine;
	}

	public void setParentBpmNodeDefine(IBpmNodeDefine parentBpmNodeDefine) {
		this.parentBpmNodeDefine = parentBpmNodeDefine;
	}

	@Override
	public IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine() {
		return bpmProcDefine;
	}

	@SuppressWarnings("unchecked")
	public void setBpmProcDefine(IBpmProcDefine<? extends IBpmProcExtendDefine> bpmProcDefine) {
		// Generics are erased, so this cast does no run-time check. It lets a definition with any
		// extension type be stored under the common type the getter returns.
		this.bpmProcDefine = (IBpmProcDefine<IBpmProcExtendDefine>) bpmProcDefine;
	}

	/**
	 * 最外层的流程定义：从所属流程定义沿父流程定义上溯。
	 */
	public IBpmProcDefine<IBpmProcExtendDefine> getRootProcDefine() {
		// Returns null when no definition is set. A node with no parent chain returns its own
		// definition.
		IBpmProcDefine<IBpmProcExtendDefine> root = bpmProcDefine;
		// Climbs one parent link per pass. For example, with subflow S whose parent is P, and P
		// without a parent, the loop moves from S to P and then stops.
		while (root != null && root.getParentBpmProcDefine() != null) {
			root = root.getParentBpmProcDefine();
		}
		return root;
	}

	@Override
	public List<IBpmNodeDefine> getIncomeNodeList() {
		return incomeNodeList;
	}

	@Override
	public void addIncomeNode(IBpmNodeDefine bpmNodeDefine) {
		incomeNodeList.add(bpmNodeDefine);
	}

	@Override
	public List<IBpmNodeDefine> getOutgoingNodeList() {
		return outgoingNodeList;
	}

	@Override
	public void addOutgoingNode(IBpmNodeDefine bpmNodeDefine) {
		outgoingNodeList.add(bpmNodeDefine);
	}

	@Override
	public Map<String, String> getConditionMap() {
		return conditionMap;
	}

	@Override
	public Map<String, String> getConditionDisplayMap() {
		return conditionDisplayMap;
	}

	/**
	 * Two-argument form: it writes only the condition, so conditionDisplayMap keeps whatever it
	 * already had for this target.
	 */
	@Override
	public void addCondition(String targetNodeId, String condition) {
		conditionMap.put(targetNodeId, condition);
	}

	@Override
	public void addCondition(String targetNodeId, String condition, String display) {
		conditionMap.put(targetNodeId, condition);
		conditionDisplayMap.put(targetNodeId, display);
	}

	@Override
	public IForm getForm() {
		return form;
	}

	public void setForm(IForm form) {
		this.form = form;
	}

	@Override
	public List<Button> getButtonList() {
		return buttonList;
	}

	public void setButtonList(List<Button> buttonList) {
		this.buttonList = buttonList;
	}

	@Override
	public Map<ScriptType, String> getScriptMap() {
		return scriptMap;
	}

	public void setScriptMap(Map<ScriptType, String> scriptMap) {
		this.scriptMap = scriptMap;
	}

	@Override
	public List<IBpmPluginContext> getBpmPluginContextList() {
		return bpmPluginContextList;
	}

	public void setBpmPluginContextList(List<IBpmPluginContext> bpmPluginContextList) {
		this.bpmPluginContextList = bpmPluginContextList;
	}

	@Override
	public IBpmPluginContext getPluginContext(Class<?> clazz) {
		// The setter may have replaced the list with null, and that case counts as having no
		// plugins.
		if (bpmPluginContextList == null) {
			return null;
		}
		// The first match in list order wins. isInstance also matches subclasses and implementers,
		// so passing an interface returns the first context that implements it.
		for (IBpmPluginContext context : bpmPluginContextList) {
			if (clazz.isInstance(context)) {
				return context;
			}
		}
		return null;
	}

	@Override
	public NodeAttributes getLocalProperties() {
		return localProperties;
	}

	public void setLocalProperties(NodeAttributes localProperties) {
		this.localProperties = localProperties;
	}

	@Override
	public NodeAttributes getPropByParentProcDefineKey(String parentProcDefineKey) {
		// Returns null when nothing was stored for that parent key; the two-layer lookup itself is
		// left to callers.
		return parentProperties.get(parentProcDefineKey);
	}

	public void setPropByParentProcDefineKey(String parentProcDefineKey, NodeAttributes attributes) {
		parentProperties.put(parentProcDefineKey, attributes);
	}
}
