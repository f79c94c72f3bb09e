package com.lc.ibps.bpmn.api.plugin.context;

/**
 * 插件解析器：由设计器的JSON设置得到插件的XML。
 */
public interface IPluginParser {

	/**
	 * 解析JSON设置，结果保存在解析器中。
	 */
	void parse(String json);

	/**
	 * 返回插件的XML，须在parse之后调用。
	 */
	String getPluginXml();
}
