/*
 * Sets a node's form by turning the form data into XML with BpmDefineXmlUtil.buildFormXml and
 * merging it under the name "form". The content comes either from the stored definition or from
 * XML the caller passes in.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Service;

/**
 * 表单xml处理器。
 *
 */
@Service
public class FormBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<IExtForm> {

	public FormBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, IExtForm data) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		return genNewXmlByBpmnXml(bpmXml, nodeId, data);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, IExtForm data) {
		// The form-to-XML conversion lives in the shared utility. This handler only chooses the
		// section name.
		String formXml = BpmDefineXmlUtil.buildFormXml(data);
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, formXml, nodeId, "form");
		return bpmnNewXml;
	}

}
