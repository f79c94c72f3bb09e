/*
 * Wrapper binding the repeated reminder elements into a list created empty with the object.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Reminders")
public class Reminders {
	protected List<Reminder> reminder = new ArrayList<Reminder>();

	public List<Reminder> getReminder() {
		return reminder;
	}
}
