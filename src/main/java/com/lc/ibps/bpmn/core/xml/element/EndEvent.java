/*
 * End event element, adding nothing to FlowElement's id, name and extensions.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tEndEvent")
public class EndEvent extends FlowElement {
}
