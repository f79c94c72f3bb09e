package com.lc.ibps.bpmn.core.xml.element.omgdi;

import com.lc.ibps.bpmn.core.xml.element.bpmndi.BPMNEdge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：处理BPMN label edge 的定义
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LabeledEdge")
@XmlSeeAlso({ BPMNEdge.class })
public abstract class LabeledEdge extends Edge {
}
