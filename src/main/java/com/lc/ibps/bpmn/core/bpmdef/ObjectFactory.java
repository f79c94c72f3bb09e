/*
 * Registry JAXB uses to map the namespaced bpmdef root element to Bpmdef. Bpmdef carries only
 * XmlType, so marshalling it needs the JAXBElement that createBpmdef builds.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
	private static final String NS = "http://www.bpmhome.cn/ibps-bpm-def";

	@XmlElementDecl(namespace = NS, name = "bpmdef")
	public JAXBElement<Bpmdef> createBpmdef(Bpmdef value) {
		return new JAXBElement<Bpmdef>(new QName(NS, "bpmdef"), Bpmdef.class, value);
	}
}
