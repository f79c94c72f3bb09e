package com.lc.ibps.base.core.util;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JAXBUtil {

	/**
	 * Unmarshals an XML string with the context of the given classes (an ObjectFactory).
	 */
	public static Object unmarshall(String xml, Class<?>... classes) throws JAXBException {
		// A new JAXBContext is built on every call.
		return JAXBContext.newInstance(classes).createUnmarshaller().unmarshal(new StringReader(xml));
	}
}
