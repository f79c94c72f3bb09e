/*
 * Multi-instance marker; an absent isSequential attribute leaves the flag false, meaning the
 * instances run in parallel.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tMultiInstanceLoopCharacteristics")
public class MultiInstanceLoopCharacteristics {
	@XmlAttribute
	protected boolean isSequential;

	public boolean isIsSequential() {
		return isSequential;
	}
}
