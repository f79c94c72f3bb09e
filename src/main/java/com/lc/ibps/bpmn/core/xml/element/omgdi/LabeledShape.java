package com.lc.ibps.bpmn.core.xml.element.omgdi;

import com.lc.ibps.bpmn.core.xml.element.bpmndi.BPMNShape;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：处理BPMN Label Shape的属性
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LabeledShape")
@XmlSeeAlso({ BPMNShape.class })
public abstract class LabeledShape extends Shape {
}
