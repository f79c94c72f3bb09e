package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:formInitSetting&gt;; found in extensionElements by its class.
 */
@XmlRootElement(name = "formInitSetting")
public class FormInitSetting {
}
