/*
 * Sets the global form by turning the form data into XML with BpmDefineXmlUtil.buildGlobalFormXml
 * and merging it under the name "globalForm". The content comes either from the stored definition
 * or from XML the caller passes in.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Service;

/**
 * 全局表单的xml处理器。
 *
 */
@Service
public class GlobalFormBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<IExtForm> {

	public GlobalFormBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, IExtForm data) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		return genNewXmlByBpmnXml(bpmXml, nodeId, data);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, IExtForm data) {
		// The XML is produced by the global-form builder, which differs from the per-node form
		// builder.
		String formXml = BpmDefineXmlUtil.buildGlobalFormXml(data);
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, formXml, nodeId, "globalForm");
		return bpmnNewXml;
	}

}
