package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.annotation.W3CDomHandler;
import javax.xml.transform.dom.DOMResult;

import org.apache.xerces.dom.DocumentImpl;

/**
 * Builds unbound extension elements as Xerces DOM elements, the type BpmProcDefineHandler casts a
 * sequence flow's extension to (org.apache.xerces.dom.ElementNSImpl).
 */
public class XercesDomHandler extends W3CDomHandler {
	@Override
	public DOMResult createUnmarshaller(ValidationEventHandler errorHandler) {
		// A fresh Xerces document for each call makes every unbound extension element a Xerces DOM
		// element, instead of whatever the default DOM factory would give.
		return new DOMResult(new DocumentImpl());
	}
}
