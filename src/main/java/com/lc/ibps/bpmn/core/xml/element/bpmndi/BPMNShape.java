/*
 * Binds the BPMNShape diagram type; it adds no fields, so everything it reads is declared in
 * LabeledShape.
 */
package com.lc.ibps.bpmn.core.xml.element.bpmndi;

import com.lc.ibps.bpmn.core.xml.element.omgdi.LabeledShape;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPMNShape")
public class BPMNShape extends LabeledShape {
}
