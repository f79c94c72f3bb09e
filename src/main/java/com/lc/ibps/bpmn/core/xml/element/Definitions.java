/*
 * Root definitions element; each root element stays wrapped in a JAXBElement whose name gives its
 * tag, and a process arrives through ObjectFactory's rootElement substitution group.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * BPMN文档的根：definitions。
 */
@XmlType(name = "tDefinitions")
public class Definitions {
	@XmlElementRef(name = "rootElement", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
	protected List<JAXBElement<? extends RootElement>> rootElement = new ArrayList<JAXBElement<? extends RootElement>>();

	public List<JAXBElement<? extends RootElement>> getRootElement() {
		return rootElement;
	}
}
