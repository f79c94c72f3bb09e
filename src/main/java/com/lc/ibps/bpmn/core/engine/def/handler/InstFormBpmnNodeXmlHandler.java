/*
 * Sets the instance form by turning the form data into XML with BpmDefineXmlUtil.buildInstFormXml
 * and merging it under the name "instForm". The content comes either from the stored definition or
 * from XML the caller passes in.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import org.springframework.stereotype.Service;

/**
 * 实例表单的xml处理器。
 *
 */
@Service
public class InstFormBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<IForm> {

	public InstFormBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, IForm data) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		return genNewXmlByBpmnXml(bpmXml, nodeId, data);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, IForm data) {
		// The instance-form builder takes an IForm rather than the IExtForm used by the other form
		// handlers.
		String formXml = BpmDefineXmlUtil.buildInstFormXml(data);
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, formXml, nodeId, "instForm");
		return bpmnNewXml;
	}

}
