/**
 * Puts this package's JAXB types in the DI namespace with qualified element names.
 */
@XmlSchema(namespace = "http://www.omg.org/spec/DD/20100524/DI", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lc.ibps.bpmn.core.xml.element.omgdi;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
