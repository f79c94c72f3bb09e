package com.lc.ibps.base.core.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * Thin wrappers over dom4j.
 */
public class Dom4jUtil {

	/**
	 * Parses an XML string; an unparsable one gives null.
	 */
	public static Document loadXml(String xml) {
		try {
			return DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			// Callers must check for null; the parse error itself is dropped.
			return null;
		}
	}

	public static String docToString(Document document) {
		return document.asXML();
	}
}
