/*
 * Parallel gateway element with no fields beyond those of Gateway.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tParallelGateway")
public class ParallelGateway extends Gateway {
}
