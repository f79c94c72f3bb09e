package com.lc.ibps.bpmn.api.nat.def;

/**
 * 将设计器保存的流程定义XML转换为引擎可部署的BPMN XML。
 */
public interface DefTransform {

	/**
	 * 转换流程定义XML。
	 * @param defKey	流程定义key，成为BPMN流程的id
	 * @param name		流程定义名称
	 * @param defXml	设计器XML
	 * @return BPMN XML
	 */
	String convert(String defKey, String name, String defXml);
}
