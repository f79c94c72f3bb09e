package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * A variable's data type; value() is the data type of its IBpmVariableDefine.
 */
@XmlEnum
public enum VarType {
	/**
	 * These strings also serve as data type names through value(), so renaming one changes the
	 * type that variables report.
	 */
	@XmlEnumValue("string")
	STRING("string"),
	@XmlEnumValue("int")
	INT("int"),
	@XmlEnumValue("long")
	LONG("long"),
	@XmlEnumValue("double")
	DOUBLE("double"),
	@XmlEnumValue("date")
	DATE("date");

	private final String value;

	VarType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
