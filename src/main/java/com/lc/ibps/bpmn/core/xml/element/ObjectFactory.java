/*
 * Tells JAXB which tag maps to which class: each create method wraps a value in a JAXBElement
 * named by its tag in the BPMN model namespace. Elements declared with a substitution head may
 * stand wherever the head is referenced. This is how Definitions' rootElement list takes a
 * process, and how the flowElement lists of Process and SubProcess take events, gateways, tasks
 * and sequence flows.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * BPMN元素声明：definitions根元素，以及rootElement、flowElement两个替换组的成员。
 */
@XmlRegistry
public class ObjectFactory {
	static final String NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";

	private static <T> JAXBElement<T> element(String name, Class<T> clazz, T value) {
		return new JAXBElement<T>(new QName(NS, name), clazz, value);
	}

	@XmlElementDecl(namespace = NS, name = "definitions")
	public JAXBElement<Definitions> createDefinitions(Definitions value) {
		return element("definitions", Definitions.class, value);
	}

	/**
	 * Head of the rootElement substitution group that Definitions references.
	 */
	@XmlElementDecl(namespace = NS, name = "rootElement")
	public JAXBElement<RootElement> createRootElement(RootElement value) {
		return element("rootElement", RootElement.class, value);
	}

	/**
	 * Example: a process child of definitions becomes a JAXBElement named process whose value is a
	 * Process.
	 */
	@XmlElementDecl(namespace = NS, name = "process", substitutionHeadNamespace = NS, substitutionHeadName = "rootElement")
	public JAXBElement<Process> createProcess(Process value) {
		return element("process", Process.class, value);
	}

	/**
	 * Head of the flowElement group that Process and SubProcess reference; the declarations below
	 * are its members.
	 */
	@XmlElementDecl(namespace = NS, name = "flowElement")
	public JAXBElement<FlowElement> createFlowElement(FlowElement value) {
		return element("flowElement", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "startEvent", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<StartEvent> createStartEvent(StartEvent value) {
		return element("startEvent", StartEvent.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "endEvent", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<EndEvent> createEndEvent(EndEvent value) {
		return element("endEvent", EndEvent.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "exclusiveGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ExclusiveGateway> createExclusiveGateway(ExclusiveGateway value) {
		return element("exclusiveGateway", ExclusiveGateway.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "inclusiveGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<InclusiveGateway> createInclusiveGateway(InclusiveGateway value) {
		return element("inclusiveGateway", InclusiveGateway.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "parallelGateway", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ParallelGateway> createParallelGateway(ParallelGateway value) {
		return element("parallelGateway", ParallelGateway.class, value);
	}

	/**
	 * Example: a userTask element unmarshals to a UserTask wrapped under the userTask name, and
	 * callers unwrap it with getValue and test its class.
	 */
	@XmlElementDecl(namespace = NS, name = "userTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<UserTask> createUserTask(UserTask value) {
		return element("userTask", UserTask.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "serviceTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ServiceTask> createServiceTask(ServiceTask value) {
		return element("serviceTask", ServiceTask.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "scriptTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ScriptTask> createScriptTask(ScriptTask value) {
		return element("scriptTask", ScriptTask.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "receiveTask", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<ReceiveTask> createReceiveTask(ReceiveTask value) {
		return element("receiveTask", ReceiveTask.class, value);
	}

	@XmlElementDecl(namespace = NS, name = "callActivity", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<CallActivity> createCallActivity(CallActivity value) {
		return element("callActivity", CallActivity.class, value);
	}

	/**
	 * SubProcess is itself a flow element, so subprocesses can nest inside Process or other
	 * SubProcess lists.
	 */
	@XmlElementDecl(namespace = NS, name = "subProcess", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<SubProcess> createSubProcess(SubProcess value) {
		return element("subProcess", SubProcess.class, value);
	}

	/**
	 * Sequence flows are in the same group, so they sit in the same list as the nodes, in document
	 * order.
	 */
	@XmlElementDecl(namespace = NS, name = "sequenceFlow", substitutionHeadNamespace = NS, substitutionHeadName = "flowElement")
	public JAXBElement<SequenceFlow> createSequenceFlow(SequenceFlow value) {
		return element("sequenceFlow", SequenceFlow.class, value);
	}

	/**
	 * Declared without a substitution head: Activity references this name directly, so it cannot
	 * stand in for a flow element.
	 */
	@XmlElementDecl(namespace = NS, name = "multiInstanceLoopCharacteristics")
	public JAXBElement<MultiInstanceLoopCharacteristics> createMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristics value) {
		return element("multiInstanceLoopCharacteristics", MultiInstanceLoopCharacteristics.class, value);
	}
}
