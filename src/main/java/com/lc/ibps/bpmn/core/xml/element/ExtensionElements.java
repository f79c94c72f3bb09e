/*
 * Lax binding turns known root elements into their classes; the rest become Xerces DOM elements
 * built by XercesDomHandler.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 扩展元素：已绑定的元素（bpm命名空间）为其对象，其余为DOM元素。
 */
@XmlType(name = "tExtensionElements")
public class ExtensionElements {
	@XmlAnyElement(value = XercesDomHandler.class, lax = true)
	protected List<Object> any = new ArrayList<Object>();

	public List<Object> getAny() {
		return any;
	}
}
