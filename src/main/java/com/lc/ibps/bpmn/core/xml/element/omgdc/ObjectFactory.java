/*
 * Empty registry: it creates no objects and lists no types.
 */
package com.lc.ibps.bpmn.core.xml.element.omgdc;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
}
