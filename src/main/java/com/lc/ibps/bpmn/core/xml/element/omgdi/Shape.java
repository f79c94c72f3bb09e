/*
 * Abstract base for shape types; it holds no fields and cannot be created, only extended.
 */
package com.lc.ibps.bpmn.core.xml.element.omgdi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Shape")
public abstract class Shape {
}
