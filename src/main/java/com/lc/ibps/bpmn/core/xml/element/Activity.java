/*
 * Base of the task, call and subprocess elements, holding an optional multi-instance marker.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * 活动（任务、调用活动、子流程），可带多实例设置。
 */
@XmlType(name = "tActivity")
public abstract class Activity extends FlowElement {
	/**
	 * Resolved through ObjectFactory's multiInstanceLoopCharacteristics declaration; it is null
	 * when the element is absent, otherwise unwrap it with getValue.
	 */
	@XmlElementRef(name = "multiInstanceLoopCharacteristics", namespace = ObjectFactory.NS, type = JAXBElement.class, required = false)
	protected JAXBElement<MultiInstanceLoopCharacteristics> loopCharacteristics;

	public JAXBElement<MultiInstanceLoopCharacteristics> getLoopCharacteristics() {
		return loopCharacteristics;
	}
}
