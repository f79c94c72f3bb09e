/*
 * Embedded subprocess whose flowElement list mirrors Process, so code that walks all nodes must
 * recurse into each SubProcess; it also carries Activity's multi-instance marker.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * 内嵌子流程，含自己的节点与连线。
 */
@XmlType(name = "tSubProcess")
public class SubProcess extends Activity {
	@XmlElementRef(name = "flowElement", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
	protected List<JAXBElement<? extends FlowElement>> flowElement = new ArrayList<JAXBElement<? extends FlowElement>>();

	public List<JAXBElement<? extends FlowElement>> getFlowElement() {
		return flowElement;
	}
}
