/**
 * Puts this package's JAXB types in the DC namespace, leaving element form at its default.
 */
@XmlSchema(namespace = "http://www.omg.org/spec/DD/20100524/DC")
package com.lc.ibps.bpmn.core.xml.element.omgdc;

import javax.xml.bind.annotation.XmlSchema;
