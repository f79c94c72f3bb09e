/*
 * Stores a node's form-opinion list as a bpm:formOpinions element merged under the name
 * "formOpinions". genNewXml loads the stored XML and delegates to genNewXmlByBpmnXml, which builds
 * the element from the list and merges it into the node.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

/**
 * 表单意见xml处理器。
 * 
 */
public class FormOpinionsBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<ProcFormOpinion>> {

	public FormOpinionsBpmnNodeXmlHandler() {
	}

	@Override
	protected String genNewXml(String procDefId, String nodeId, List<ProcFormOpinion> formOpinions) {
		IBpmDefine bpmDefine = bpmDefineRepository.get(procDefId);
		String bpmXml = bpmDefine.getBpmnXml();
		return genNewXmlByBpmnXml(bpmXml, nodeId, formOpinions);
	}
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<ProcFormOpinion> data) {
		String formOpinionsXml = buildFormOpinionsXml(data);
		String bpmnNewXml = BpmDefineXmlUtil.buildNewXml(bpmnXml, formOpinionsXml, nodeId, "formOpinions");
		return bpmnNewXml;
	}

	/**
	 * 组建意见xml属性。
	 *<pre>
	 * <formOpinions>
	 *  <formOpinion name="意见" nodeId="..." />
	 * </formOpinions>
	 *</pre>
	 * @param formOpinions
	 * @return
	 */
	private String buildFormOpinionsXml(List<ProcFormOpinion> formOpinions) {
		String formOpinionsXml = "";
		// A null or empty list gives "", which is passed to the merge as empty content.
		if (BeanUtils.isEmpty(formOpinions)) {
			return formOpinionsXml;
		}
		try {
			XMLBuilder ops = XMLBuilder.create("bpm:formOpinions"); 
			ops.a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			for (ProcFormOpinion op : formOpinions) {
				// Each opinion becomes one formOpinion child under the root, carrying its name and
				// nodeId. For example, two opinions give two children in list order.
				XMLBuilder opBuilder = ops.e("bpm:formOpinion"); 
				opBuilder.a("name", op.getName()) 
				.a("nodeId", op.getNodeId());
				ops.up();
			}
			formOpinionsXml = ops.asString() ;
		} catch (Exception e) {
			// On failure the error is logged and "" is returned.
			logger.error(e.getMessage(), e);
		}
		return formOpinionsXml;
	}
}
