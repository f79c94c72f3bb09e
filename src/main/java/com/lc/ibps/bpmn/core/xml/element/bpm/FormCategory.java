/*
 * Maps the three type attribute strings to constants; value() gives back the XML text, e.g.
 * URL_LOAD.value() is "urlLoad", the same string the unmarshaller matches.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * A form's type attribute; same values as com.lc.ibps.bpmn.api.model.form.FormCategory.
 */
@XmlEnum
public enum FormCategory {
	@XmlEnumValue("inner")
	INNER("inner"),
	@XmlEnumValue("urlLoad")
	URL_LOAD("urlLoad"),
	@XmlEnumValue("frame")
	FRAME("frame");

	private final String value;

	FormCategory(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
