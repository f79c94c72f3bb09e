/*
 * Process element; its flowElement list keeps nodes and sequence flows wrapped in JAXBElements in
 * document order, while a subprocess's children stay inside that SubProcess.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tProcess")
public class Process extends RootElement {
	@XmlElementRef(name = "flowElement", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
	protected List<JAXBElement<? extends FlowElement>> flowElement = new ArrayList<JAXBElement<? extends FlowElement>>();

	public List<JAXBElement<? extends FlowElement>> getFlowElement() {
		return flowElement;
	}
}
