/*
 * Holds the transformRule children in document order; getTransformRule creates the list lazily, so
 * callers get an empty list, never null, when the element has no rules.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * &lt;bpm:transformRules&gt;; found in extensionElements by its class.
 */
@XmlRootElement(name = "transformRules")
public class TransformRules {
	@XmlElement(name = "transformRule")
	protected List<TransformRule> transformRule;

	public List<TransformRule> getTransformRule() {
		if (transformRule == null) {
			transformRule = new ArrayList<TransformRule>();
		}
		return transformRule;
	}
}
