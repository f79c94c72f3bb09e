/*
 * Service task element; it binds nothing beyond Activity's fields.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tServiceTask")
public class ServiceTask extends Activity {
}
