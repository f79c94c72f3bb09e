package com.lc.ibps.bpmn.example;

import org.activiti.engine.ProcessEngine;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the module's Spring context (H2, MyBatis, the engine) and prints what it holds.
 */
public class BpmnExample {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("ibps-bpmn-context.xml");
		try {
			ProcessEngine engine = context.getBean(ProcessEngine.class);
			System.out.println("Context started with " + context.getBeanDefinitionCount() + " beans; engine "
					+ engine.getName() + ", " + engine.getRepositoryService().createDeploymentQuery().count() + " deployments.");
		} finally {
			context.close();
		}
	}
}
