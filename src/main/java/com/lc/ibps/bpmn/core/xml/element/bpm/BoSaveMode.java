package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Where the business data of a process is saved: its table, or as an instance.
 */
@XmlEnum
public enum BoSaveMode {
	/**
	 * The XML carries these strings, and value() returns the same text, so change both together.
	 */
	@XmlEnumValue("table")
	TABLE("table"),
	@XmlEnumValue("instance")
	INSTANCE("instance");

	private final String value;

	BoSaveMode(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
