package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:globalForm&gt;
 */
@XmlRootElement(name = "globalForm")
public class GlobalForm extends BaseForm {
}
