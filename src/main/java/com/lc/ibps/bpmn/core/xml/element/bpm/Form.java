package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:form&gt;
 */
@XmlRootElement(name = "form")
public class Form extends BaseForm {
}
