/*
 * Wraps the bpm:button children; getButton creates the list on its first call, so it never returns
 * null, even when no buttons were read.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:buttons&gt;; found in extensionElements by its class.
 */
@XmlRootElement(name = "buttons")
public class Buttons {
	@XmlElement(name = "button")
	protected List<Button> button;

	public List<Button> getButton() {
		if (button == null) {
			button = new ArrayList<Button>();
		}
		return button;
	}
}
