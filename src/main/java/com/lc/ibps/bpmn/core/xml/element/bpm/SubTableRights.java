package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:subTableRights&gt;; found in extensionElements by its class.
 */
@XmlRootElement(name = "subTableRights")
public class SubTableRights {
}
