/*
 * Writes condition expressions for one node into a BPMN process definition's XML. saveCondition
 * loads a stored definition, rewrites its XML and persists the result, while saveConditionByXml
 * rewrites caller-supplied XML and only returns it. Both delegate the rewrite to
 * DefTransFormUtil.converConditionXml. The class-level transaction covers the repository read and
 * the domain update together.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.api.service.BpmDefConditionService;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class BpmDefConditionServiceImpl implements BpmDefConditionService {

	/**
	 * 流程定义命名空间.
	 */
	protected String bpmnXmlns = "http://www.omg.org/spec/BPMN/20100524/MODEL";
		
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	/**
	 * 流程定义扩展服务.
	 */
	@Resource
	private NatProDefineService natProDefineService;
	@Resource
	private BpmDefine bpmDefDomain;
	@Resource
	private BpmInst bpmInstDomain;

	
	public void saveCondition(String defId, String nodeId, Map<String, String> conditionMap) throws Exception {
		
		
		
		// 获取流程定义，并将条件写入其BPMN XML
		BpmDefinePo po = bpmDefineRepository.get(defId);
		
		// defId must name a stored definition, because its current BPMN XML is the input that gets
		// rewritten.
		String newXml = DefTransFormUtil.converConditionXml(nodeId, conditionMap, po.getBpmnXml());
		
		// Only the XML holder is changed and saved, with the new XML replacing the old, so the
		// definition record itself stays as it was.
		BpmDefineXmlPo bpmDefineXmlPo = po.getBpmDefineXmlPo();
		bpmDefineXmlPo.setBpmnXml(newXml);
		bpmDefDomain.updateBpmXmlPo(bpmDefineXmlPo);
	}
	
	/**
	 * Nothing is loaded or stored here, so the caller keeps ownership of both the input and the
	 * result.
	 */
	@Override
	public String saveConditionByXml(String bpmnXml, String nodeId, Map<String, String> conditionMap) throws Exception {
		// 将条件写入给定的BPMN XML
		return DefTransFormUtil.converConditionXml(nodeId, conditionMap, bpmnXml);
	}

	
}
