/*
 * Base for plugin contexts: it turns the designer's JSON settings into a plugin define and writes
 * them back out as XML. Both parse methods go through parseJson, which records the JSON before
 * calling the subclass's buildDefine. Only parse(String) also stores the result as the current
 * define.
 */
package com.lc.ibps.bpmn.plugin.core.context;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IPluginParser;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import org.w3c.dom.Element;

/**
 * 流程或节点插件的上下文。插件在BPMN XML中是bpm:plugins下的一个元素，元素名为插件名
 * （类名去掉PluginContext、首字母小写，如userAssign），内容为设计器的JSON设置；
 * 读取时以插件名加PluginContext为bean名取得上下文，所以子类是原型bean。
 */
public abstract class AbstractBpmPluginContext implements IBpmPluginContext, IPluginParser {
	private static final String PLUGIN_NAMESPACE = "http://www.bpmhome.cn/bpm/plugins/";

	private IBpmPluginDefine bpmPluginDefine;
	private String json;

	public IBpmPluginDefine getBpmPluginDefine() {
		return bpmPluginDefine;
	}

	public void setBpmPluginDefine(IBpmPluginDefine bpmPluginDefine) {
		this.bpmPluginDefine = bpmPluginDefine;
	}

	/**
	 * 设计器的JSON设置，未设置时为null。
	 */
	public String getJson() {
		return json;
	}

	/**
	 * 由设计器的JSON设置得到插件定义，并记下该JSON。
	 */
	public IBpmPluginDefine parseJson(String json) {
		// Recorded first, so getJson and getPluginXml reflect this input even when buildDefine
		// throws.
		this.json = json;
		return buildDefine(json);
	}

	/**
	 * 由JSON设置（可为空）建立插件定义。
	 */
	protected abstract IBpmPluginDefine buildDefine(String json);

	@Override
	public IBpmPluginDefine parse(Element element) {
		return parseJson(element.getTextContent());
	}

	@Override
	public void parse(String json) {
		setBpmPluginDefine(parseJson(json));
	}

	/**
	 * 没有JSON设置时为空串，不写插件元素。
	 */
	@Override
	public String getPluginXml() {
		if (StringUtil.isBlank(json)) {
			return "";
		}
		String simpleName = getClass().getSimpleName();
		// Drops the trailing PluginContext and lowercases the first letter. For example,
		// UserAssignPluginContext has 23 characters, substring(1, 10) gives serAssign, and the
		// result is userAssign. This only works if the class name ends with that suffix.
		String name = Character.toLowerCase(simpleName.charAt(0))
				+ simpleName.substring(1, simpleName.length() - "PluginContext".length());
		return "<" + name + " xmlns=\"" + PLUGIN_NAMESPACE + name + "\"><![CDATA[" + json + "]]></" + name + ">";
	}
}
