/*
 * Caches JAXBContext instances keyed by the comma-joined names of the bound classes, so repeated
 * parsing with the same class list reuses one costly context.
 */
package com.lc.ibps.bpmn.core.xml;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class ContextFactory {
	private static Map<String, JAXBContext> contexts = Collections.synchronizedMap(new LinkedHashMap<String, JAXBContext>());

	public static JAXBContext newInstance(Class<? extends Object>... classesToBeBound) throws JAXBException {
		JAXBContext context = null;
		String key = "";
		for(Class<? extends Object> clazz:classesToBeBound)
		{
			key += clazz.getName()+",";
		}
		// Removes the trailing comma. With no classes the key is empty, and substring(0, -1)
		// throws.
		key = key.substring(0,key.length()-1);
		
		synchronized (contexts) {
			for (String contextKey : contexts.keySet()) {
				if (contextKey.equals(key)) {
					context = contexts.get(contextKey);
					break;
				}
			}
		}
		if (context == null) {
			// Creation runs outside the lock, so concurrent first calls may each build a context;
			// the last put is kept.
			context = JAXBContext.newInstance(classesToBeBound);
			contexts.put(key, context);
		}
		return context;
	}
}
