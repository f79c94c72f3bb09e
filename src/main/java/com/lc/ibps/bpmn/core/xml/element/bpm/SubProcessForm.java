package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:subProcessForm&gt;; found in extensionElements by its class.
 */
@XmlRootElement(name = "subProcessForm")
public class SubProcessForm {
}
