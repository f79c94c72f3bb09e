/*
 * Empty registry; the abstract Edge and Shape types cannot be instantiated, so they have no
 * factory methods.
 */
package com.lc.ibps.bpmn.core.xml.element.omgdi;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
}
