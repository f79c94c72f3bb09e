/*
 * Abstract common type of the exclusive, inclusive and parallel gateways.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tGateway")
public abstract class Gateway extends FlowElement {
}
