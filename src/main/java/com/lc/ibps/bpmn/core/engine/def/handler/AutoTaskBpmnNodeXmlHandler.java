/*
 * Turns a JSON plugin setting into a bpm:plugins section on one node. genNewXml loads the stored
 * XML and delegates to genNewXmlByBpmnXml. That method picks a parser by the setting's pluginType,
 * wraps the parser's XML and merges it into the node.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.plugin.context.IPluginParser;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.Element;

public class AutoTaskBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<String> {
	/**
	 * 插件处理器容器
	 */
	@Resource
	private PluginContextContainer pluginHandlerContainer;
	
	/**
	 * This field hides the inherited one of the same name, and genNewXml reads through this one.
	 */
	@Resource
	private BpmDefineRepository bpmDefineRepository;

	public AutoTaskBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, String data) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		return genNewXmlByBpmnXml(bpmXml, nodeId, data);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, String data) {
		JSONObject setting = JSONObject.fromObject(data);
		// An empty setting returns the input XML unchanged, so a save rewrites identical content.
		if(JsonUtil.isEmpty(setting)){
			return bpmnXml;
		}
		
		//获取插件类型
		String pluginId = setting.getString("pluginType");

		//从容器中获取到插件执行解释器 。
		IPluginParser parser = this.pluginHandlerContainer.getPluginParse(pluginId);
		// The parser receives the raw JSON first, and only afterwards is its plugin XML read.
		parser.parse(data);
		
		String pluginXml = parser.getPluginXml();

		// 组装Plugins的XML内容
		StringBuilder pluginsXml = new StringBuilder("<bpm:plugins xmlns:bpm=\"http://www.bpmhome.cn/bpm\">");
		pluginsXml.append(pluginXml);
		pluginsXml.append("</bpm:plugins>");
		
		// 在解析出的文档根节点上添加插件命名空间
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		Element root = doc.getRootElement();
		// Declares the service prefix on the root, with a URI formed by appending the plugin id to
		// the fixed execution namespace.
		root.addNamespace("service", "http://www.bpmhome.cn/bpm/plugins/execution/"+pluginId);

		// The modified root element is passed in rather than the original string, so the namespace
		// added above is part of what gets merged.
		return BpmDefineXmlUtil.buildNewXml(root, pluginsXml.toString(), nodeId, "plugins");
	}
}
