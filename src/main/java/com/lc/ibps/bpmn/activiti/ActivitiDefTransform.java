/*
 * Builds a new document rather than editing the input. It finds the first process element in the
 * designer XML, writes a fresh definitions root with fixed namespace declarations, copies the
 * process's nodes and flows into it, and then copies each top-level BPMNDiagram. copyFlow walks a
 * container, copyNode rewrites one node's tag and attributes, and copyChildren and copy carry
 * nested elements, text and CDATA. copyElement gives each element that had no namespace the BPMN,
 * DI or DD namespace that matches its name.
 */
package com.lc.ibps.bpmn.activiti;

import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.bpmn.activiti.listener.AutoTaskDelegate;
import com.lc.ibps.bpmn.api.nat.def.DefTransform;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.Text;

/**
 * 将设计器的流程XML（经BpmDefine.transXmlns去掉了默认命名空间，task已改为userTask）转为引擎部署、平台读取的BPMN XML：
 * <ul>
 * <li>流程的id为defKey、名称为name；流程和每个节点都带extensionElements（节点设置写在其中），设计器已有的扩展保留；</li>
 * <li>没有命名空间的元素归入BPMN命名空间，图形元素归入DI命名空间；</li>
 * <li>signTask为并行多实例的userTask；多实例节点没有给出人员集合时，集合为变量signUsers_节点ID、元素变量为assignee
 * （由BpmEventParseHandler计算）；</li>
 * <li>scriptTask、receiveTask为bpm:type为script、message的serviceTask；没有实现的serviceTask由AutoTaskDelegate执行。</li>
 * </ul>
 */
public class ActivitiDefTransform implements DefTransform {
	/**
	 * The empty prefix makes BPMN the default namespace, so model elements come out unprefixed.
	 */
	private static final Namespace BPMN = Namespace.get("", "http://www.omg.org/spec/BPMN/20100524/MODEL");
	private static final Namespace ACTIVITI = Namespace.get("activiti", "http://activiti.org/bpmn");
	private static final Namespace BPM = Namespace.get("bpm", "http://www.bpmhome.cn/bpm");
	private static final Namespace BPMNDI = Namespace.get("bpmndi", "http://www.omg.org/spec/BPMN/20100524/DI");
	private static final Namespace OMGDC = Namespace.get("omgdc", "http://www.omg.org/spec/DD/20100524/DC");
	private static final Namespace OMGDI = Namespace.get("omgdi", "http://www.omg.org/spec/DD/20100524/DI");
	private static final Namespace XSI = Namespace.get("xsi", "http://www.w3.org/2001/XMLSchema-instance");

	/** 流程节点（设计器中的元素名）。 */
	private static final Set<String> NODES = new HashSet<String>(Arrays.asList("startEvent", "endEvent", "userTask",
			"signTask", "serviceTask", "scriptTask", "receiveTask", "exclusiveGateway", "parallelGateway",
			"inclusiveGateway", "subProcess", "callActivity"));
	/** 节点下不复制的元素：扩展另行处理，文档和附属物不部署。 */
	private static final Set<String> SKIPPED = new HashSet<String>(Arrays.asList("sequenceFlow", "extensionElements",
			"documentation", "textAnnotation", "association", "laneSet", "dataObject"));
	/**
	 * Diagram element names that copyElement puts in the BPMN DI namespace; Bounds and Font go to
	 * DC, and waypoint goes to DD DI.
	 */
	private static final Set<String> DI = new HashSet<String>(Arrays.asList("BPMNDiagram", "BPMNPlane", "BPMNShape",
			"BPMNEdge", "BPMNLabel", "BPMNLabelStyle"));

	@Override
	public String convert(String defKey, String name, String defXml) {
		Document source = Dom4jUtil.loadXml(defXml);
		// find searches depth-first and includes the root, so the process may be nested, for
		// example under definitions; the first match wins. A null document is reported the same
		// way as one without a process.
		Element sourceProcess = source == null ? null : find(source.getRootElement(), "process");
		if (sourceProcess == null) {
			throw new IllegalArgumentException("流程定义XML中没有process元素！");
		}
		Document document = DocumentHelper.createDocument();
		Element definitions = document.addElement(QName.get("definitions", BPMN));
		// Declaring these on the root lets the copied prefixed elements and attributes serialize
		// with their prefixes instead of redeclaring them.
		for (Namespace namespace : new Namespace[] { XSI, ACTIVITI, BPM, BPMNDI, OMGDC, OMGDI }) {
			definitions.add(namespace);
		}
		definitions.addAttribute("targetNamespace", BPM.getURI());
		Element process = definitions.addElement(QName.get("process", BPMN));
		// The process takes defKey as its id, and none of the source process's own attributes are
		// copied; only its extensions and its flow are.
		process.addAttribute("id", defKey);
		process.addAttribute("name", name);
		process.addAttribute("isExecutable", "true");
		addExtension(sourceProcess, process);
		copyFlow(sourceProcess, process);

		// Only direct children of the source root are searched, so a diagram nested deeper is not
		// copied.
		for (Element element : source.getRootElement().elements()) {
			if ("BPMNDiagram".equals(element.getName())) {
				Element diagram = copy(element, definitions);
				for (Element plane : diagram.elements("BPMNPlane")) {
					// The plane must point at the process, whose id is now defKey; any bpmnElement
					// value from the designer is overwritten.
					plane.addAttribute("bpmnElement", defKey);
				}
			}
		}
		return document.asXML();
	}

	/** 复制容器（流程、子流程）中的节点和连线。 */
	private static void copyFlow(Element from, Element to) {
		// Children that are neither nodes nor sequence flows, such as laneSet or textAnnotation,
		// are not copied at this level.
		for (Element element : from.elements()) {
			String tag = element.getName();
			if (NODES.contains(tag)) {
				copyNode(element, to);
			} else if ("sequenceFlow".equals(tag)) {
				Element flow = copyElement(element, to);
				// A flow gets extensionElements only when the source flow had one, while a node
				// always gets one.
				if (element.element("extensionElements") != null) {
					addExtension(element, flow);
				}
				// Carries flow children such as a condition expression.
				copyChildren(element, flow);
			}
		}
	}

	private static void copyNode(Element from, Element to) {
		String tag = from.getName();
		String id = from.attributeValue("id");
		// scriptTask maps to "script" and receiveTask to "message"; for example, <scriptTask
		// id="s1"> becomes <serviceTask id="s1" bpm:type="script"> and, without its own
		// implementation, gets the default delegate class.
		String type = "scriptTask".equals(tag) ? "script" : "receiveTask".equals(tag) ? "message" : null;
		Element node = to.addElement(QName.get("signTask".equals(tag) ? "userTask" : type != null ? "serviceTask" : tag, BPMN));
		copyAttributes(from, node);
		if (type != null) {
			node.addAttribute(QName.get("type", BPM), type);
		}
		// The default class is added only when none of class, expression or delegateExpression is
		// present, so a designer-set implementation is kept.
		if ("serviceTask".equals(node.getName()) && node.attribute(QName.get("class", ACTIVITI)) == null
				&& node.attribute(QName.get("expression", ACTIVITI)) == null
				&& node.attribute(QName.get("delegateExpression", ACTIVITI)) == null) {
			node.addAttribute(QName.get("class", ACTIVITI), AutoTaskDelegate.class.getName());
		}
		// extensionElements is added before the other copied children, since the BPMN schema
		// expects it ahead of them.
		addExtension(from, node);
		copyChildren(from, node);

		// Picks up loop characteristics copied from the designer, which a plain userTask may also
		// carry.
		Element loop = node.element("multiInstanceLoopCharacteristics");
		if (loop == null && "signTask".equals(tag)) {
			loop = node.addElement(QName.get("multiInstanceLoopCharacteristics", BPMN));
			loop.addAttribute("isSequential", "false");
		}
		// A loop that already names a collection or has a loopCardinality is left as is. Otherwise
		// signTask "sign1" gets collection signUsers_sign1 and element variable assignee.
		if (loop != null && loop.attribute(QName.get("collection", ACTIVITI)) == null && loop.element("loopCardinality") == null) {
			loop.addAttribute(QName.get("collection", ACTIVITI), "signUsers_" + id);
			loop.addAttribute(QName.get("elementVariable", ACTIVITI), "assignee");
		}
		// Nested nodes reach a subprocess only through this call, because copyChildren skips nodes
		// and sequence flows.
		if ("subProcess".equals(tag)) {
			copyFlow(from, node);
		}
	}

	/** 节点的extensionElements，带上设计器中已有的扩展。 */
	private static void addExtension(Element from, Element to) {
		// Always added, even when empty, so every node and the process carry a place for node
		// settings.
		Element extension = to.addElement(QName.get("extensionElements", BPMN));
		Element sourceExtension = from.element("extensionElements");
		if (sourceExtension != null) {
			for (Element element : sourceExtension.elements()) {
				copy(element, extension);
			}
		}
	}

	/** 复制节点下除子节点、连线、扩展、文档和附属物外的元素（进出线、多实例、条件、事件定义等）。 */
	private static void copyChildren(Element from, Element to) {
		for (Element element : from.elements()) {
			// Nested nodes are skipped here; for nodes other than subProcess they are not copied
			// at all.
			if (!NODES.contains(element.getName()) && !SKIPPED.contains(element.getName())) {
				copy(element, to);
			}
		}
	}

	private static Element copy(Element from, Element to) {
		Element element = copyElement(from, to);
		// CDATA stays CDATA so scripts and expressions keep their wrapping; other node kinds, such
		// as comments, are dropped.
		for (Node node : from.content()) {
			if (node instanceof Element) {
				copy((Element) node, element);
			} else if (node instanceof CDATA) {
				element.addCDATA(node.getText());
			} else if (node instanceof Text) {
				element.addText(node.getText());
			}
		}
		return element;
	}

	/** 元素和属性；没有命名空间的元素归入BPMN或DI命名空间。 */
	private static Element copyElement(Element from, Element to) {
		QName qName = from.getQName();
		// Elements that already have a namespace, such as activiti or bpm extensions, keep it.
		// Unqualified ones map by name: BPMNShape to DI, Bounds to DC, waypoint to DD DI, and
		// everything else to BPMN.
		if (qName.getNamespaceURI().isEmpty()) {
			String tag = from.getName();
			qName = QName.get(tag, DI.contains(tag) ? BPMNDI : "Bounds".equals(tag) || "Font".equals(tag) ? OMGDC
					: "waypoint".equals(tag) ? OMGDI : BPMN);
		}
		Element element = to.addElement(qName);
		copyAttributes(from, element);
		return element;
	}

	/** 属性，去掉transXmlns改名的默认命名空间声明xns。 */
	private static void copyAttributes(Element from, Element to) {
		// Attributes keep their qualified names, so namespaced ones such as activiti:assignee keep
		// their namespace.
		for (Attribute attribute : from.attributes()) {
			if (!"xns".equals(attribute.getQualifiedName())) {
				to.addAttribute(attribute.getQName(), attribute.getValue());
			}
		}
	}

	/** 元素本身或其第一个名为tag的后代。 */
	private static Element find(Element element, String tag) {
		// Preorder depth-first search: the element itself, then each child's subtree in document
		// order.
		if (tag.equals(element.getName())) {
			return element;
		}
		for (Element child : element.elements()) {
			Element found = find(child, tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
