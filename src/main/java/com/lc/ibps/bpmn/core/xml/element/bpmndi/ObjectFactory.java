/*
 * Registry whose two factory methods each return a new, empty diagram object.
 */
package com.lc.ibps.bpmn.core.xml.element.bpmndi;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public BPMNShape createBPMNShape() {
		return new BPMNShape();
	}

	public BPMNEdge createBPMNEdge() {
		return new BPMNEdge();
	}
}
