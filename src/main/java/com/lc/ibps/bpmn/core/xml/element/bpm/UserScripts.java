/*
 * Holds the script children; getScript makes an empty list on its first call when none were read,
 * so the result is never null and can be added to.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:userScripts&gt;; found in extensionElements by its class.
 */
@XmlRootElement(name = "userScripts")
public class UserScripts {
	@XmlElement(name = "script")
	protected List<Script> script;

	public List<Script> getScript() {
		if (script == null) {
			script = new ArrayList<Script>();
		}
		return script;
	}
}
