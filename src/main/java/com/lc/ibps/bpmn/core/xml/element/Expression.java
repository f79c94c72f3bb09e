/*
 * Mixed content: text parts arrive as strings and child elements as DOM elements, all in document
 * order.
 */
package com.lc.ibps.bpmn.core.xml.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * 表达式（如连线条件），content为其文本内容。
 */
@XmlType(name = "tExpression")
public class Expression {
	@XmlMixed
	@XmlAnyElement
	protected List<Object> content = new ArrayList<Object>();

	public List<Object> getContent() {
		return content;
	}
}
