/*
 * Keeps the Spring application context in a static field once Spring hands it over. Any code can
 * then fetch beans, publish events and read environment properties, including those of
 * ibps.properties. Every static method reads that field, so they work only after
 * setApplicationContext has run; before that the field is null and each call throws
 * NullPointerException.
 */
package com.lc.ibps.base.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Holds the Spring context once it starts: beans, events and the properties of ibps.properties.
 */
@Component
@PropertySource("classpath:ibps.properties")
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// The field is static so code outside Spring can reach the context; a later context
		// replaces an earlier one.
		context = applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return context;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(String beanId) {
		return (T) context.getBean(beanId);
	}

	public static <T> T getBean(Class<T> clazz) {
		return context.getBean(clazz);
	}

	public static void publishEvent(ApplicationEvent event) {
		context.publishEvent(event);
	}

	/**
	 * Gives null when no property source has the key; the two-argument form returns its default
	 * instead.
	 */
	public static String getProperty(String key) {
		return context.getEnvironment().getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return context.getEnvironment().getProperty(key, defaultValue);
	}
}
