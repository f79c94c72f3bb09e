package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:instForm&gt;
 */
@XmlRootElement(name = "instForm")
public class InstForm extends BaseForm {
}
