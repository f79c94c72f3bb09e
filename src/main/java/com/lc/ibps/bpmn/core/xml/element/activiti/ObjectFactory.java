/*
 * Empty JAXB registry for this package: it declares no elements.
 */
package com.lc.ibps.bpmn.core.xml.element.activiti;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
}
