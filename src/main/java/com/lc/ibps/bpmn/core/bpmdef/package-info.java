/**
 * JAXB binding of the export format of a process definition, as XmlBpmDefStrategy writes it.
 */
@XmlSchema(namespace = "http://www.bpmhome.cn/ibps-bpm-def", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
