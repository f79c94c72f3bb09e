/*
 * Call activity element; its calledElement attribute is read as given and is null when absent.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 调用外部流程的活动，calledElement为被调用流程的key。
 */
@XmlType(name = "tCallActivity")
public class CallActivity extends Activity {
	@XmlAttribute
	protected String calledElement;

	public String getCalledElement() {
		return calledElement;
	}
}
