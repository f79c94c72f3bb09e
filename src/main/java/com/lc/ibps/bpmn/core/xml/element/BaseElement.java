/*
 * Base of the flow and root elements, binding the id, the extension elements and any attributes no
 * field maps.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * BPMN元素的公共部分：id、扩展元素及其他命名空间的属性（如activiti:type）。
 */
@XmlType(name = "tBaseElement")
public abstract class BaseElement {
	@XmlAttribute
	@XmlID
	protected String id;
	protected ExtensionElements extensionElements;
	/**
	 * Every attribute that no field binds lands here, keyed by its qualified name; the map starts
	 * empty.
	 */
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ExtensionElements getExtensionElements() {
		return extensionElements;
	}

	public void setExtensionElements(ExtensionElements extensionElements) {
		this.extensionElements = extensionElements;
	}

	public Map<QName, String> getOtherAttributes() {
		return otherAttributes;
	}
}
