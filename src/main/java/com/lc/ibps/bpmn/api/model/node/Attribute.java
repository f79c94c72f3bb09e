/*
 * A mutable name/value string pair; BpmDefineAttributes.toList builds one for each of its fields
 * that is not null.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 扩展属性：名称与值。
 */
public class Attribute {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
