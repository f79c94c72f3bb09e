/*
 * Turns the JAXB tree of a parsed BPMN process into the engine's process definition.
 * handleBpmProcDefine first reads the process-level extension elements (plugins, extend
 * attributes, variables, business object, global and initial forms, form opinions, per-node
 * variables) into a BpmProcExtendDefine. It then builds node definitions, links them by sequence
 * flows and recurses into embedded sub processes, each with its own child definition. A second
 * pass, handleNodeDefines, finds each node's XML element again through the root definition's
 * Definitions and hands it to a node handler from NodeHandlerFactory. That pass needs the extend
 * definition already attached and every node pointing back to its owning definition, so the build
 * steps must run first.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.BpmNodeDefineComparator;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.GateWayBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IMultiInstanceDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.ReceiveNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ScriptNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ServiceNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IProcInstAopPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.define.IProcInstAopPluginDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.node.INodeHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.node.impl.NodeHandlerFactory;
import com.lc.ibps.bpmn.core.model.var.BpmVariableDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Activity;
import com.lc.ibps.bpmn.core.xml.element.CallActivity;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.EndEvent;
import com.lc.ibps.bpmn.core.xml.element.ExclusiveGateway;
import com.lc.ibps.bpmn.core.xml.element.Expression;
import com.lc.ibps.bpmn.core.xml.element.ExtensionElements;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.Gateway;
import com.lc.ibps.bpmn.core.xml.element.InclusiveGateway;
import com.lc.ibps.bpmn.core.xml.element.MultiInstanceLoopCharacteristics;
import com.lc.ibps.bpmn.core.xml.element.ParallelGateway;
import com.lc.ibps.bpmn.core.xml.element.ReceiveTask;
import com.lc.ibps.bpmn.core.xml.element.ScriptTask;
import com.lc.ibps.bpmn.core.xml.element.SequenceFlow;
import com.lc.ibps.bpmn.core.xml.element.ServiceTask;
import com.lc.ibps.bpmn.core.xml.element.StartEvent;
import com.lc.ibps.bpmn.core.xml.element.SubProcess;
import com.lc.ibps.bpmn.core.xml.element.UserTask;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attribute;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attributes;
import com.lc.ibps.bpmn.core.xml.element.bpm.BoDefine;
import com.lc.ibps.bpmn.core.xml.element.bpm.BoSaveMode;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormOpinion;
import com.lc.ibps.bpmn.core.xml.element.bpm.FormOpinions;
import com.lc.ibps.bpmn.core.xml.element.bpm.GlobalForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.InstForm;
import com.lc.ibps.bpmn.core.xml.element.bpm.Plugins;
import com.lc.ibps.bpmn.core.xml.element.bpm.Variable;
import com.lc.ibps.bpmn.core.xml.element.bpm.Variables;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.model.form.DefaultExtForm;
import com.lc.ibps.bpmn.model.form.DefaultForm;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.context.AbstractProcInstAopPluginContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.JAXBElement;

import org.apache.xerces.dom.ElementNSImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * BPMN定义对象处理(实现为单例模式)
 * 
 */
public enum BpmProcDefineHandler {
	/**
	 * Sole constant; the enum has no instance fields, so every call works only on the objects
	 * passed in.
	 */
	INSTANCE;
	protected static final Logger LOGGER = LoggerFactory.getLogger(BpmProcDefineHandler.class);

	/**
	 * 是通过xml来获取数据的
	 * @param procDefine
	 * @param definitions
	 * @param process
	 */
	public final void handleBpmProcDefine(BpmProcDefine procDefine, Definitions definitions, com.lc.ibps.bpmn.core.xml.element.Process process) {
		// The extend definition keeps the whole Definitions tree; handleNodeDefines later reaches
		// it through each node's root process definition, which is why it is attached before
		// anything else runs.
		BpmProcExtendDefine procExtendDefine = new BpmProcExtendDefine(definitions);
		procDefine.setBpmProcExtendDefine(procExtendDefine);

		// 流程级别插件
		loadBpmProcPlugins(procExtendDefine, process);

		// 扩展属性
		try {
			// Reflection lookup failures are logged and the remaining loaders still run, with the
			// extend properties left unset.
			loadExtendProperties(procExtendDefine, process);
		} catch (NoSuchMethodException e) {
			LOGGER.error(e.getMessage(), e);
		}  catch (SecurityException e) {
			LOGGER.error(e.getMessage(), e);
		}

		// 加载VariableMap
		loadVariableMap(procExtendDefine, process);

		// 加载BOMap
		loadBoMap(procExtendDefine, process);

		// Global and initial forms, then form opinions; each loader returns early and leaves its
		// property unset when the XML lacks the section.
		loadDynamicFormMap(procExtendDefine, process);
		loadFormOpinions(procExtendDefine, process);
		// 加载节点表单变量
		loadNodeVariableMap(procExtendDefine, process);
		// 构建流程节点定义对象
		buildProcNodes(null, process.getFlowElement(), procDefine);
		// Must follow buildProcNodes, since it needs the node list set on procDefine and each
		// node's back reference to it; a null parent id means the top-level process elements are
		// searched.
		handleNodeDefines(procDefine.getBpmNodeDefineList(), null);
	}

	/**
	 * 构建流程扩展属性实例对象
	 *
	 * @param attributeList
	 * @return
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	private static BpmDefineAttributes buildDefineAttributes(List<Attribute> attributeList) throws NoSuchMethodException, SecurityException {
		BpmDefineAttributes defineAttributes = new BpmDefineAttributes();
		// Each XML attribute sets the declared field of BpmDefineAttributes whose name equals the
		// attribute name exactly.
		Field[] fields = defineAttributes.getClass().getDeclaredFields();

		// Attributes with no matching field are ignored; a repeated name is applied again, so the
		// last value wins.
		for (int i = 0, size = attributeList.size(); i < size; i++) {
			Attribute attribute = attributeList.get(i);
			if (attribute == null) {
				continue;
			}
			String name = attribute.getName();
			String value = attribute.getValue();
			for (Field field : fields) {
				if (!field.getName().equals(name)) {
					continue;
				}
				field.setAccessible(true);
				try {
					// Class.toString gives "int" or "boolean" for primitives and "class
					// java.lang.String" for classes, hence the suffix tests; a field of any other
					// type, including java.lang.Boolean with its capital B, keeps its default.
					String type = field.getType().toString();
					if (type.endsWith("String")) {
						field.set(defineAttributes, value);
					} else if (type.endsWith("int") || type.endsWith("Integer") ) {
						// A value such as "30" sets 30; a null or non-numeric value raises
						// NumberFormatException, which is an IllegalArgumentException and is
						// caught below, leaving the field unchanged.
						field.set(defineAttributes, Integer.parseInt(value));
					} else if (type.endsWith("boolean")) {
						// Boolean.parseBoolean yields true only for "true" in any letter case;
						// null or any other text gives false.
						field.set(defineAttributes, Boolean.parseBoolean(value));
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Field names are unique within a class, so the search stops at the first match.
				break;
			}
		}

		return defineAttributes;
	}

	/**
	 * 构建表单字段定义实例对象
	 *
	 * @param variables
	 * @return
	 */
	private static List<IBpmVariableDefine> buildVariableDefines(List<Variable> variables) {
		// Null entries are skipped; the result keeps the XML order and may be empty but is never
		// null.
		List<IBpmVariableDefine> defineList = new ArrayList<IBpmVariableDefine>();
		for (int i = 0, size = variables.size(); i < size; i++) {
			Variable variable = variables.get(i);
			if (variable == null) {
				continue;
			}

			BpmVariableDefine define = new BpmVariableDefine();
			define.setDataType(variable.getType().value());
			define.setName(variable.getName());
			define.setRequired(variable.isIsRequired());
			define.setKey(variable.getKey());
			define.setDescription(variable.getDescription());
			// The default value text is converted according to the data type, so the data type has
			// to be set first, as it is above.
			define.setDefaultVal(BpmVariableDefine.getValue(define.getDataType(), variable.getDefaultVal()));
			define.setNodeId(variable.getNodeId());
			defineList.add(define);
		}
		return defineList;
	}

	/**
	 * 加载表单意见配置
	 *
	 * @param procExtendDefine
	 * @param process
	 */
	private static void loadFormOpinions(
			BpmProcExtendDefine procExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
		ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
		if (extensionElements == null)
			return;

		FormOpinions formOpinions = BpmnXmlUtil.getFormOpinions(extensionElements);
		// The opinion list stays untouched when there is no opinions section or it has no entries.
		if (formOpinions == null || BeanUtils.isEmpty(formOpinions.getFormOpinion()))
			return;

		List<FormOpinion> opinion = formOpinions.getFormOpinion();
		List<ProcFormOpinion> valueList = new ArrayList<ProcFormOpinion>();

		for (FormOpinion elementValue : opinion) {
			// Each opinion keeps only its name and node id.
			ProcFormOpinion formOpinion = new ProcFormOpinion(elementValue.getName(), elementValue.getNodeId());
			valueList.add(formOpinion);
		}

		procExtendDefine.setFormOpinionList(valueList);
	}

	private void loadNodeVariableMap(BpmProcExtendDefine procExtendDefine,
			com.lc.ibps.bpmn.core.xml.element.Process process) {

		// Only the process's direct flow elements are scanned; variables on elements nested inside
		// a sub process are not collected by this method.
		List<JAXBElement<? extends FlowElement>> elementValueList = process.getFlowElement();
		if (BeanUtils.isEmpty(elementValueList))
			return;

		Map<String, List<IBpmVariableDefine>> nodeVariableMap = new HashMap<String, List<IBpmVariableDefine>>();

		for (JAXBElement<? extends FlowElement> elementValue : elementValueList) {
			if(null == elementValue) continue;

			FlowElement flowElement = elementValue.getValue();

			ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(flowElement);

			// Elements without extension elements or without variables are skipped; the scan
			// goes on to the next element.
			if (extensionElements == null)
				continue;

			Variables variables = BpmnXmlUtil.getVariables(extensionElements);

			if (variables == null || BeanUtils.isEmpty(variables.getVariable()))
				continue;

			List<IBpmVariableDefine> variableDefineList = buildVariableDefines(variables.getVariable());

			nodeVariableMap.put(flowElement.getId(), variableDefineList);
		}


		// The map is set even when no element carries variables, as long as the process has flow
		// elements; keys are element ids, and a repeated id keeps the last list.
		procExtendDefine.setNodeVariableMap(nodeVariableMap);
	}

	/**
	 * 根据BPMN元素文本对象,创建流程节点定义对象
	 * buildProcNodes: 构建流程节点定义对象. <br/>
	 *
	 * @param parentDefine
	 * @param elementList
	 * @param procDefine
	 */
	private void buildProcNodes(IBpmNodeDefine parentDefine, List<JAXBElement<? extends FlowElement>> elementList,
			BpmProcDefine procDefine) {
		// Nodes are created first, keyed by element id, so that linkSequenceFlows can look up both
		// ends of each flow.
		Map<String, FlowElement> elementMap = BpmnXmlUtil.getFlowElementMap(elementList);
		Map<String, IBpmNodeDefine> nodeDefineMap = createNodeDefines(elementMap, parentDefine, procDefine);

		// 处理元素的线关系
		List<SequenceFlow> linkElementList = BpmnXmlUtil.getSequenceFlowList(elementList);
		linkSequenceFlows(nodeDefineMap, linkElementList);
		List<IBpmNodeDefine> nodeDefineList = new ArrayList<IBpmNodeDefine>(nodeDefineMap.values());
		// Sorting with BpmNodeDefineComparator makes the list order independent of HashMap
		// iteration order.
		Collections.sort(nodeDefineList, new BpmNodeDefineComparator());
		procDefine.setBpmNodeDefineList(nodeDefineList);

		// Each node's back reference to its owning definition is what handleNodeDefines uses to
		// reach the root definition and its XML.
		for (IBpmNodeDefine nodeDefine : nodeDefineList) {
			((BaseNodeDefine) nodeDefine).setBpmProcDefine(procDefine);
		}
	}

	/**
	 * 根据BPMN元素文本对象,创建BPMN节点定义对象
	 * createNodeDefines: 创建节点定义. <br/>
	 *
	 * @param elementMap
	 * @param parentDefine
	 * @param procDefine
	 * @return
	 */
	private Map<String, IBpmNodeDefine> createNodeDefines(Map<String, FlowElement> elementMap,
			IBpmNodeDefine parentDefine, BpmProcDefine procDefine) {

		// One node per flow element, stored under the same key as in elementMap; linkSequenceFlows
		// looks nodes up by the referenced element's id.
		Map<String, IBpmNodeDefine> nodeMap = new HashMap<String, IBpmNodeDefine>();

		Iterator<Entry<String, FlowElement>> it = elementMap.entrySet().iterator();

		while (it.hasNext()) {
			Entry<String, FlowElement> entry = it.next();

			if (entry == null)
				continue;

			FlowElement element = entry.getValue();

			if (element == null)
				continue;

			BaseNodeDefine node = null;

			if (element instanceof StartEvent) {
				node = new BaseNodeDefine();
				node.setType(NodeType.START);
			} else if (element instanceof EndEvent) {
				node = new BaseNodeDefine();
				node.setType(NodeType.END);
			} else if (element instanceof Gateway) {
				node = new GateWayBpmNodeDefine();
				if (element instanceof ParallelGateway) {
					node.setType(NodeType.PARALLELGATEWAY);
				} else if (element instanceof InclusiveGateway) {
					node.setType(NodeType.INCLUSIVEGATEWAY);
				} else if (element instanceof ExclusiveGateway) {
					node.setType(NodeType.EXCLUSIVEGATEWAY);
				}
			} else if (element instanceof Activity) {
				Activity activity = (Activity) element;
				JAXBElement<MultiInstanceLoopCharacteristics> multiInstance = activity.getLoopCharacteristics();

				// None gives "no", isSequential true gives "sequence", otherwise "parallel"; e.g.
				// a user task with parallel multi-instance becomes a SignNodeDefine with parallel
				// true, while one with sequential multi-instance gets parallel false.
				String multiInstanceType = multiInstance == null ? "no" : (multiInstance.getValue().isIsSequential() ? "sequence"
						: "parallel");

				if (element instanceof UserTask) {
					// 分发任务节点
					if ("no".equals(multiInstanceType)) {
						node = new UserTaskNodeDefine();
						node.setType(NodeType.USERTASK);
					} else {
						SignNodeDefine actTaskDef = new SignNodeDefine();
						actTaskDef.setParallel("parallel".equals(multiInstanceType));
						node = actTaskDef;
						node.setType(NodeType.SIGNTASK);
					}
				} else if (element instanceof ServiceTask) {
					node = new ServiceNodeDefine();
				} else if (element instanceof ScriptTask) {
					node = new ScriptNodeDefine();
				} else if (element instanceof ReceiveTask) {
					node = new ReceiveNodeDefine();
				} else if (element instanceof CallActivity) {
					// The called element becomes the flow key of the process to call;
					// multi-instance flags come from the same type string.
					CallActivity callActivity = (CallActivity) element;
					String flowKey = callActivity.getCalledElement();
					CallActivityNodeDefine callActivityNodeDefine = new CallActivityNodeDefine();
					callActivityNodeDefine.setType(NodeType.CALLACTIVITY);
					callActivityNodeDefine.setFlowKey(flowKey);
					applyMultiInstance(callActivityNodeDefine, multiInstanceType);
					node = callActivityNodeDefine;
				} else if (element instanceof SubProcess) {
					SubProcNodeDefine subProcNode = new SubProcNodeDefine();
					applyMultiInstance(subProcNode, multiInstanceType);
					node = subProcNode;
					// 设置子流程节点信息。
					subProcNode.setNodeId(element.getId());
					subProcNode.setName(element.getName());
					subProcNode.setParentBpmNodeDefine(parentDefine);
					subProcNode.setBpmProcDefine(procDefine);
					// 建立流程定义。
					buildSubProcDefine(procDefine, (SubProcess) element, subProcNode);
				}
			}

			// Shared by every branch: parent node, id and name, with the node stored under its
			// elementMap key.
			node.setParentBpmNodeDefine(parentDefine);
			node.setNodeId(element.getId());

			node.setName(element.getName());
			nodeMap.put(entry.getKey(), node);
		}
		return nodeMap;
	}

	/**
	 * 根据BPMN元素文本对象,设置子流程实例对象
	 * buildSubProcNodes: 构建子流程节点定义对象. <br/>
	 *
	 * @param parentDefine
	 * @param elementList
	 * @param procDefine
	 */
	private void buildSubProcNodes(IBpmNodeDefine parentDefine, List<JAXBElement<? extends FlowElement>> elementList,
			BpmProcDefine procDefine) {
		// Same steps as buildProcNodes applied to a sub process's own elements; procDefine here is
		// the child definition, so the node list set below belongs to the child, not to the main
		// process.
		Map<String, FlowElement> elementMap = BpmnXmlUtil.getFlowElementMap(elementList);
		Map<String, IBpmNodeDefine> nodeDefineMap = createNodeDefines(elementMap, parentDefine, procDefine);

		List<SequenceFlow> linkElementList = BpmnXmlUtil.getSequenceFlowList(elementList);

		linkSequenceFlows(nodeDefineMap, linkElementList);
		List<IBpmNodeDefine> nodeDefineList = new ArrayList<IBpmNodeDefine>(nodeDefineMap.values());
		Collections.sort(nodeDefineList, new BpmNodeDefineComparator());
		procDefine.setBpmNodeDefineList(nodeDefineList);

		for (IBpmNodeDefine nodeDefine : nodeDefineList) {
			((BaseNodeDefine) nodeDefine).setBpmProcDefine(procDefine);
		}
	}

	private void buildSubProcDefine(BpmProcDefine procDefine, SubProcess subProcess, SubProcNodeDefine subProcNode) {
		// The child definition uses the sub process element id as both id and key and links back
		// to the enclosing definition; the recursion through buildSubProcNodes gives nested sub
		// processes a chain of child definitions.
		BpmProcDefine childProcDefine = new BpmProcDefine();
		// 设置流程基本信息。
		childProcDefine.setProcDefineId(subProcess.getId());
		childProcDefine.setProcDefineName(subProcess.getName());
		childProcDefine.setProcDefineKey(subProcess.getId());
		childProcDefine.setParentBpmProcDefine(procDefine);
		// 设置所属流程定义与子流程定义。
		subProcNode.setBpmProcDefine(procDefine);
		subProcNode.setBpmChildProcDefine(childProcDefine);
		buildSubProcNodes(subProcNode, subProcess.getFlowElement(), childProcDefine);
	}

	/**
	 * 设置节点的多实例类型
	 *
	 * @param iMultiInstanceDefine
	 * @param multiInstanceType
	 */
	private static void applyMultiInstance(IMultiInstanceDefine iMultiInstanceDefine, String multiInstanceType) {
		// "no" turns multi-instance off and leaves the parallel flag untouched; "sequence" gives
		// support true and parallel false; "parallel" gives both true.
		if ("no".equals(multiInstanceType)) {
			iMultiInstanceDefine.setSupportMuliInstance(false);
		} else {
			iMultiInstanceDefine.setSupportMuliInstance(true);
			iMultiInstanceDefine.setParallel("parallel".equals(multiInstanceType));
		}
	}

	/**
	 * 根据BPMN线元素文本对象，创建节点与线的关系
	 * linkSequenceFlows: 线关系处理. <br/>
	 *
	 * @param nodeMap
	 *            节点元素map
	 * @param seqList
	 *            线元素文本对象
	 */
	private static void linkSequenceFlows(Map<String, IBpmNodeDefine> nodeMap, List<SequenceFlow> seqList) {
		for (SequenceFlow seq : seqList) {
			if (seq == null)
				continue;

			// The refs are the referenced element objects; their ids select nodes built from the
			// same element list, so both ends are looked up in nodeMap.
			FlowElement sourceRef = (FlowElement) seq.getSourceRef();
			FlowElement targetRef = (FlowElement) seq.getTargetRef();

			IBpmNodeDefine sourceNode = nodeMap.get(sourceRef.getId());
			IBpmNodeDefine targetNode = nodeMap.get(targetRef.getId());

			// Both directions are recorded, outgoing on the source and incoming on the target;
			// flows without a condition expression add no condition.
			sourceNode.addOutgoingNode(targetNode);
			targetNode.addIncomeNode(sourceNode);

			Expression conditionExp = seq.getConditionExpression();
			if (conditionExp != null) {
				// Content parts are concatenated in order, skipping nulls, then StringUtil trims
				// the leading "${" and trailing "}"; e.g. "${amount > 100}" becomes "amount >
				// 100".
				List<Object> elementValue = conditionExp.getContent();
				String exp = "";
				for (Object obj : elementValue) {
					if(null == obj) continue;

					exp += obj.toString();
				}

				// 处理字符串
				exp = StringUtil.trimPrefix(exp, "${");
				exp = StringUtil.trimSuffix(exp, "}");

				ExtensionElements extensionElements = seq.getExtensionElements();

				// When the flow has extension elements, the first one is cast to Xerces's
				// ElementNSImpl and its text is stored as a third value with the condition.
				if (extensionElements != null && BeanUtils.isNotEmpty(extensionElements.getAny())) {
					List<Object> objList = extensionElements.getAny();

					ElementNSImpl elementImpl = (ElementNSImpl) objList.get(0);

					sourceNode.addCondition(targetNode.getNodeId(), exp, elementImpl.getTextContent());
				} else {
					// Otherwise the condition is stored under the target node id with the
					// expression alone.
					sourceNode.addCondition(targetNode.getNodeId(), exp);
				}

			}
		}
	}

	/**
	 * Second pass: for each node, finds its XML element and lets the handler for its type read the
	 * extension elements; parentNodeId is null for top-level nodes and the enclosing sub process
	 * node id for nodes inside one.
	 */
	private void handleNodeDefines(List<IBpmNodeDefine> nodeDefineList, String parentNodeId) {

		for (IBpmNodeDefine nodeDef : nodeDefineList) {
			if(null == nodeDef) {
				continue;
			}

			BaseNodeDefine node = (BaseNodeDefine)nodeDef;

			// 处理普通任务节点
			String nodeId = node.getNodeId();

			String parentId = parentNodeId;
			// Even for nodes inside a sub process the search starts from the root definition's
			// Definitions, where sub process elements sit nested within the main process.
			IBpmProcDefine procDef = node.getRootProcDefine();

			//搜索主流程XML解析对象
			BpmProcExtendDefine bpmProcExtendDef = (BpmProcExtendDefine) procDef.getBpmProcExtendDefine();
			Definitions definitions = bpmProcExtendDef.getDefinitions();
			com.lc.ibps.bpmn.core.xml.element.Process process = BpmnXmlUtil.getProcess(definitions);

			//遍历查找该节点所在XML
			if(null != process) {
				List<JAXBElement<? extends FlowElement>> elementList = process.getFlowElement();
				if(!BeanUtils.isEmpty(elementList)) {
					//如果为子流程,则搜索子流程结构数据
					if(StringUtil.isNotEmpty(parentId)){
						// Breadth-first over a copy, which grows with each sub process's children
						// as they are met, so the process's own element list is never modified.
						List<JAXBElement<? extends FlowElement>> searchList = new ArrayList<JAXBElement<? extends FlowElement>>(elementList);
						for (int j = 0; j < searchList.size(); j++) {
							JAXBElement<? extends FlowElement> element = searchList.get(j);

							if (element == null)
								continue;

							FlowElement flowElement = element.getValue();

							if (flowElement == null)
								continue;

							String id = flowElement.getId();

							// Matches the SubProcess whose id equals parentId, ignoring case; the
							// elements of other sub processes are searched too, so a sub process
							// nested inside another sub process is found.
							if (id.equalsIgnoreCase(parentId)){
								// The node lookup below now runs only within the matching sub
								// process's elements; if no id matches, the top-level list is
								// searched instead.
								elementList=((SubProcess)flowElement).getFlowElement();
								break;
							}
							if (flowElement instanceof SubProcess)
								searchList.addAll(((SubProcess)flowElement).getFlowElement());

						}
					}

					for (int i = 0, size = elementList.size(); i < size; i++) {
						JAXBElement<? extends FlowElement> element = elementList.get(i);
						if (element == null)
							continue;

						FlowElement flowElement = element.getValue();

						if (flowElement == null)
							continue;

						ExtensionElements ext = BpmnXmlUtil.getExtensionElements(flowElement);

						// Elements without extension elements are never handed to a handler; ids
						// compare ignoring case, and the first element that gets a handler ends
						// the scan.
						if (ext != null && flowElement.getId().equalsIgnoreCase(nodeId)) {
							INodeHandler iNodeHandler = NodeHandlerFactory.createHandler(node);
							// A null handler from the factory leaves the node as built and the
							// scan goes on.
							if(null != iNodeHandler) {
								iNodeHandler.handleNode(node, flowElement);
								break;
							}
						}
					}
				}
			}

			//处理子流程节点
			if(nodeDef instanceof SubProcNodeDefine) {
				// Recurses into the child definition's nodes with this sub process node's id as
				// parent id, so their elements are looked up inside this sub process.
				SubProcNodeDefine subProcNode = (SubProcNodeDefine)nodeDef;
				IBpmProcDefine childProcDefine = subProcNode.getBpmChildProcDefine();
				if (childProcDefine != null) {
					handleNodeDefines(childProcDefine.getBpmNodeDefineList(), subProcNode.getNodeId());
				}
			}
		}
	}

	/**
	 * 加载流程扩展属性
	 *
	 * @param procExtendDefine
	 * @param process
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	private static void loadExtendProperties(BpmProcExtendDefine procExtendDefine,
			com.lc.ibps.bpmn.core.xml.element.Process process) throws NoSuchMethodException, SecurityException {
		ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);

		if (extensionElements == null)
			return;

		Attributes attributes = BpmnXmlUtil.getAttributes(extensionElements);
		if (attributes == null || BeanUtils.isEmpty(attributes.getAttribute())) {
			return;
		}

		List<Attribute> attributeList = attributes.getAttribute();

		// Only the process's own extension attributes are read; reflection failures from
		// buildDefineAttributes go to handleBpmProcDefine, which logs them.
		procExtendDefine.setExtendProperties(buildDefineAttributes(attributeList));
	}

	/**
	 * 加载VariableMap
	 *
	 * @param procExtendDefine
	 * @param process
	 */
	private void loadVariableMap(BpmProcExtendDefine procExtendDefine,
			com.lc.ibps.bpmn.core.xml.element.Process process) {

		ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
		if (extensionElements == null)
			return;

		Variables variables = BpmnXmlUtil.getVariables(extensionElements);
		if (variables == null || BeanUtils.isEmpty(variables.getVariable()))
			return;

		// Process-level variables only; the list stays unset when there is no variables section or
		// it is empty.
		procExtendDefine.setVarList(buildVariableDefines(variables.getVariable()));
	}

	/**
	 * 加载BOMap
	 *
	 * @param procExtendDefine
	 * @param process
	 */
	private void loadBoMap(BpmProcExtendDefine procExtendDefine, com.lc.ibps.bpmn.core.xml.element.Process process) {
		ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
		if (extensionElements == null)
			return;

		BoDefine value = BpmnXmlUtil.getBoDefine(extensionElements);

		if (value == null)
			return;

		ProcBoDefine procBODef = new ProcBoDefine();
		procBODef.setKey(value.getKey());

		// The version is set only when StringUtil reports the text as numeric, e.g. "3" gives 3
		// while a non-numeric value leaves it unset.
		if(null!=value.getVersion() && StringUtil.isNumeric(value.getVersion())){
			procBODef.setVersion(Integer.valueOf(value.getVersion()));
		}

		procBODef.setName(value.getName());
		procBODef.setRequired(value.isIsRequired());
		// The save-table flag is true only when the declared save mode has the same value as
		// BoSaveMode.TABLE.
		procBODef.setSaveTable(BoSaveMode.TABLE.value().equals(value.getBoSaveMode().value()));

		procExtendDefine.setBoDefine(procBODef);

	}

	/**
	 * 设置IBpmPluginContext与IProcInstAopPluginContext
	 *
	 * @param procExtendDefine
	 * @param process
	 */
	private void loadBpmProcPlugins(BpmProcExtendDefine procExtendDefine,
			com.lc.ibps.bpmn.core.xml.element.Process process) {
		ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);
		if (extensionElements == null) {
			return;
		}

		Plugins plugins = BpmnXmlUtil.getPlugins(extensionElements);
		if (plugins == null || BeanUtils.isEmpty(plugins.getAny())) {
			return;
		}

		List<IBpmPluginContext> bpmPluginContextList = new ArrayList<IBpmPluginContext>();
		List<IProcInstAopPluginContext> procInstAopPluginContextList = new ArrayList<IProcInstAopPluginContext>();

		List<Object> objList = plugins.getAny();
		Element element;
		IPluginContext pluginContext;
		for (int j = 0, size = objList.size(); j < size; j++) {
			// Entries that are not DOM Elements are skipped.
			if (!(objList.get(j) instanceof Element)) {
				continue;
			}

			// 扩展属性映射到XML的Bean
			element = (Element) objList.get(j);

			// 获取对应的流程插件对象
			pluginContext = AppUtil.getBean(element.getLocalName() + "PluginContext");

			// 向插件上下文分别递进插件的"扩展属性定义"
			if (pluginContext != null) {
				// The context bean is found by naming convention, the element's local name plus
				// "PluginContext", e.g. an element named foo looks up "fooPluginContext"; a null
				// bean means the element is ignored, otherwise the context parses its own element
				// and keeps the parsed define.
				if (pluginContext instanceof IBpmPluginContext) {
					IBpmPluginDefine pluginDefine = ((IBpmPluginContext) pluginContext).parse(element);
					((AbstractBpmPluginContext) pluginContext).setBpmPluginDefine(pluginDefine);
					bpmPluginContextList.add((IBpmPluginContext) pluginContext);
				} else if (pluginContext instanceof IProcInstAopPluginContext) {
					IProcInstAopPluginDefine pluginDefine = ((IProcInstAopPluginContext) pluginContext).parse(element);
					((AbstractProcInstAopPluginContext) pluginContext).setProcInstAopPluginDefine(pluginDefine);
					procInstAopPluginContextList.add((IProcInstAopPluginContext) pluginContext);
				}
			}

		}
		// Each list is set only when it received at least one context, so a section with no
		// recognized plugins leaves both properties as they were.
		if (BeanUtils.isNotEmpty(bpmPluginContextList)) {
			procExtendDefine.setBpmPluginContextList(bpmPluginContextList);
		}
		if (BeanUtils.isNotEmpty(procInstAopPluginContextList)) {
			procExtendDefine.setProcInstAopPluginContextList(procInstAopPluginContextList);
		}
	}

	/**
	 * 加载流程内置表单数据
	 *
	 * @param procExtendDefine
	 * @param process
	 */
	private void loadDynamicFormMap(BpmProcExtendDefine procExtendDefine,
			com.lc.ibps.bpmn.core.xml.element.Process process) {
		// 处理全局表单数据
		ExtensionElements extensionElements = BpmnXmlUtil.getExtensionElements(process);

		if (extensionElements != null) {
			GlobalForm globalForm = BpmnXmlUtil.getGlobalForm(extensionElements);

			if (globalForm != null) {
				String parentFlowKey = globalForm.getParentFlowKey();
				// The global form is copied field by field into a DefaultExtForm; versions are
				// parsed only when numeric and the category only when a type is given.
				IExtForm defaultExtForm = new DefaultExtForm();
				defaultExtForm.setParentFlowKey(parentFlowKey);

				defaultExtForm.setName(globalForm.getName());
				defaultExtForm.setKey(globalForm.getKey());

				if(null!=globalForm.getVersion() && StringUtil.isNumeric(globalForm.getVersion())){
					defaultExtForm.setVersion(Integer.valueOf(globalForm.getVersion()));
				}

				defaultExtForm.setFormValue(globalForm.getFormValue());
				defaultExtForm.setEditUrl(globalForm.getEditUrl());

				if(null!=globalForm.getMobileVersion() && StringUtil.isNumeric(globalForm.getMobileVersion())){
					defaultExtForm.setMobileVersion(Integer.valueOf(globalForm.getMobileVersion()));
				}

				defaultExtForm.setMobileName(globalForm.getMobileName());
				defaultExtForm.setMobileValue(globalForm.getMobileValue());
				defaultExtForm.setMobileUrl(globalForm.getMobileUrl());

				if(globalForm.getType()!=null){
					// FormCategory.get maps the XML enum's value to the engine's form category.
					defaultExtForm.setType(FormCategory.get(globalForm.getType().value()));
				}

				defaultExtForm.setPrevHandler(globalForm.getPrevHandler());
				defaultExtForm.setPostHandler(globalForm.getPostHandler());
				defaultExtForm.setTemplateId(globalForm.getTemplateId());
				defaultExtForm.setTemplateName(globalForm.getTemplateName());
				procExtendDefine.setGlobalForm(defaultExtForm);
			}
		}
		// 处理初始表单
		extensionElements = BpmnXmlUtil.getExtensionElements(process);
		// Extension elements are read again for the initial form, which becomes a DefaultForm and,
		// unlike the global form, gets no parent flow key or pre and post handlers.
		if (extensionElements != null) {
			InstForm instForm = BpmnXmlUtil.getInstForm(extensionElements);
			if (instForm != null) {
					IForm defaultForm = new DefaultForm();
					defaultForm.setName(instForm.getName());
					defaultForm.setKey(instForm.getKey());

					if(null!=instForm.getVersion() && StringUtil.isNumeric(instForm.getVersion())){
						defaultForm.setVersion(Integer.valueOf(instForm.getVersion()));
					}

					defaultForm.setFormValue(instForm.getFormValue());
					defaultForm.setEditUrl(instForm.getEditUrl());

					if(null!=instForm.getMobileVersion() && StringUtil.isNumeric(instForm.getMobileVersion())){
						defaultForm.setMobileVersion(Integer.valueOf(instForm.getMobileVersion()));
					}

					defaultForm.setMobileName(instForm.getMobileName());
					defaultForm.setMobileValue(instForm.getMobileValue());
					defaultForm.setMobileUrl(instForm.getMobileUrl());

					if(instForm.getType()!=null){
						defaultForm.setType(FormCategory.get(instForm.getType().value()));
					}

					defaultForm.setTemplateId(instForm.getTemplateId());
					defaultForm.setTemplateName(instForm.getTemplateName());
					procExtendDefine.setInstForm(defaultForm);
			}
		}
	}
}
