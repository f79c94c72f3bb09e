/*
 * Abstract head type for the root elements of Definitions, such as Process.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tRootElement")
public abstract class RootElement extends BaseElement {
}
