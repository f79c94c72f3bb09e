/*
 * Edits the bpm:userScripts block inside a node's extensionElements directly with dom4j, instead
 * of building a fragment for BpmDefineXmlUtil.buildNewXml as the other handlers do. genNewXml
 * fetches the definition's XML by id. genNewXmlByBpmnXml finds the node, creates the block if
 * needed, replaces the script of the given type and serializes the whole document.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * 用户脚本xml处理器：每次写入一个脚本，替换节点上同类型的脚本，其他类型的脚本保留。
 *<pre>
<bpm:userScripts>
	<bpm:script scriptType="start"><![CDATA[...]]></bpm:script>
</bpm:userScripts>
 *</pre>
 */
@Service
public class UserScriptBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<UserScript> {

	@Override
	protected String genNewXml(String procDefId, String nodeId, UserScript script) {
		// The definition must exist, because its BPMN XML is read with no null check.
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		return genNewXmlByBpmnXml(bpmDefine.getBpmnXml(), nodeId, script);
	}

	/**
	 * 节点不存在、没有extensionElements或脚本没有类型时，xml不变；脚本内容为空时删去该类型的脚本。
	 */
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, UserScript script) {
		Element root = Dom4jUtil.loadXml(bpmnXml).getRootElement();
		Element node = BpmDefineXmlUtil.elementByID(root, "*", nodeId);
		if (node == null || node.element("extensionElements") == null || script == null || script.getScriptType() == null) {
			return bpmnXml;
		}
		Element extensionElements = node.element("extensionElements");
		Element userScripts = extensionElements.element("userScripts");
		if (userScripts == null) {
			// Created before the content check, so removing a script from a node that had no block
			// still leaves an empty block behind.
			userScripts = extensionElements.addElement("bpm:userScripts", "http://www.bpmhome.cn/bpm");
		}
		String type = script.getScriptType().getKey();
		// The children are copied first, so removing elements inside the loop does not change the
		// list being iterated.
		List<Element> scripts = new ArrayList<Element>(userScripts.elements("script"));
		for (Element old : scripts) {
			// Every script of this type is removed, so duplicates collapse to at most one after
			// the write.
			if (type.equals(old.attributeValue("scriptType"))) {
				userScripts.remove(old);
			}
		}
		if (StringUtil.isNotEmpty(script.getContent())) {
			userScripts.addElement("bpm:script", "http://www.bpmhome.cn/bpm").addAttribute("scriptType", type).addCDATA(script.getContent());
		}
		// The whole document is serialized again, not just the changed node.
		return root.asXML();
	}
}
