/*
 * Gathers the XML already held by the given plugin contexts into one bpm:plugins element and
 * merges it into a node under the name "plugins". genNewXml loads the stored XML and delegates to
 * genNewXmlByBpmnXml.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IPluginParser;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

/**
 * 服务任务的xml处理器。
 * 
 */
public class PluginBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<IBpmPluginContext>> {

	public PluginBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, List<IBpmPluginContext> plugins) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		return genNewXmlByBpmnXml(bpmXml, nodeId, plugins);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<IBpmPluginContext> plugins) {
		String pluginsContent;//插件xml内容
		// A null or empty list gives "" instead of a plugins wrapper.
		if(BeanUtils.isEmpty(plugins)){
			pluginsContent = "";
		}
		else{
			StringBuilder pluginsXmls = new StringBuilder();
			pluginsXmls.append("<bpm:plugins xmlns:bpm=\"http://www.bpmhome.cn/bpm\">\n");
			for(IBpmPluginContext context : plugins) {
				// Contexts that are not IPluginParser, and parsers with empty XML, add nothing.
				// For example, three contexts where one is not a parser and one has no XML
				// contribute a single fragment.
				if(context instanceof IPluginParser) {
					IPluginParser parser = (IPluginParser) context;
					String pluginXml = parser.getPluginXml();
					if(StringUtil.isNotEmpty(pluginXml)) {
						pluginsXmls.append(parser.getPluginXml());
					}
				}
			}
			
			// The wrapper is closed even when no fragment was added, which leaves an empty plugins
			// element.
			pluginsXmls.append("</bpm:plugins>");
			pluginsContent = pluginsXmls.toString();
		}
		
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, pluginsContent, nodeId, "plugins");
		return bpmnNewXml;
	}
}
