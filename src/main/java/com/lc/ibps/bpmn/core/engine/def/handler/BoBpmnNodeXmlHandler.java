/*
 * Stores a node's business-object binding as a single bpm:boDefine element merged under the name
 * "boDefine". genNewXml loads the stored XML and then delegates to genNewXmlByBpmnXml, which
 * builds the element and merges it.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.core.xml.element.bpm.BoSaveMode;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

public class BoBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<ProcBoDefine> {
	public BoBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, ProcBoDefine data) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		return genNewXmlByBpmnXml(bpmXml, nodeId, data);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, ProcBoDefine data) {
		String boDefineXml = buildBoDefineXml(data);
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, boDefineXml, nodeId, "boDefine");
		return bpmnNewXml;
	}

	/**
	 * 组建BO定义XML。
	 *<pre>
	<bpm:boDefine xmlns:bpm="http://www.bpmhome.cn/bpm" boSaveMode="..." name="..." isRequired="true" key="..." version="1"/>
	 *</pre>
	 * @param boDefine
	 * @return
	 */
	private String buildBoDefineXml(ProcBoDefine boDefine) {
		String boDefineXml ="";
		// A null or empty definition yields "", and that empty content is what gets merged.
		if (BeanUtils.isEmpty(boDefine)) {
			return "";
		}
		try {
			XMLBuilder xmlBuilder = XMLBuilder.create("bpm:boDefine");
			// Declaring the bpm namespace on the element lets the fragment parse on its own.
			xmlBuilder.a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			// When isSaveTable is true the mode is TABLE's value; otherwise it is INSTANCE's.
			xmlBuilder.a("boSaveMode", boDefine.isSaveTable()? BoSaveMode.TABLE.value() : BoSaveMode.INSTANCE.value());
			xmlBuilder.a("name", boDefine.getName());
			//是否是必填
			xmlBuilder.a("isRequired", String.valueOf(boDefine.isRequired()));
			//Key
			xmlBuilder.a("key", boDefine.getKey());
			//版本
			xmlBuilder.a("version",String.valueOf(boDefine.getVersion()));
			//</boDefine>
			xmlBuilder.up();
			boDefineXml = xmlBuilder.asString();
		} catch (Exception e) {
			// A builder failure is only logged. boDefineXml keeps its "" start value, and that is
			// merged as if no definition were given.
			logger.error(e.getMessage(), e);
		}
		return boDefineXml;
	}
}
