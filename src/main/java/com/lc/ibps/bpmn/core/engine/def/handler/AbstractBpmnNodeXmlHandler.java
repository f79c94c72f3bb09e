/*
 * Rewrites one extension section of a stored BPMN process definition and saves the result. A save
 * first runs genNewXml, where a subclass builds the complete new XML from the current definition
 * and its data. updateXml then writes that string into the definition's XML record and evicts the
 * cached copy. genNewXmlByBpmnXml does the same rewrite on XML the caller passes in, and reads and
 * stores nothing. getNodeList gives subclasses the start, user-task and sign-task nodes.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.api.base.cache.CacheKey;
import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.define.IBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.components.cache.CacheKeyGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * 抽象xml处理器。
 * 
 */
@Transactional
public abstract class AbstractBpmnNodeXmlHandler<T> implements IBpmnNodeXmlHandler<T> {
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Supplies the node list, sub-process nodes included, that getNodeList filters.
	 */
	@Resource
	protected IBpmDefineReader bpmDefineReader;
	@Resource
	protected BpmDefineXmlRepository bpmDefineXmlRepository;
	@Resource
	protected BpmDefineRepository bpmDefineRepository;
	@Resource
	protected BpmDefine bpmDefineDomain;
	@Resource
	protected ICache iCache;
	/**
	 * 缓存key生成器
	 */
	@Resource
	private CacheKeyGenerator cacheKeyGenerator;

	/**
	 * Process-level settings sit on the process element, whose id is the definition key;
	 * FormInitBpmnNodeXmlHandler ignores the node id entirely.
	 */
	@Override
	public void saveBpmnNodeXml(String procDefId, T data) {
		// The definition must exist, because getDefKey is called on the repository result without
		// a null check.
		IBpmDefine bpmDefine = this.bpmDefineRepository.get(procDefId);
		this.saveBpmnNodeXml(procDefId, bpmDefine.getDefKey(), data);
	}

	@Override
	public void saveBpmnNodeXml(String procDefId, String nodeId, T data) {
		// The new XML is built before anything is written, so a subclass that reads the definition
		// still sees the content from before this save.
		String bpmnNewXml = this.genNewXml(procDefId, nodeId, data);
		this.updateXml(procDefId, bpmnNewXml);
	}

	/**
	 * 更新bpmnXml。
	 * 
	 * @param procDefId
	 * @param bpmnNewXml
	 */
	protected void updateXml(String procDefId, String bpmnNewXml) {
		// An XML record must already exist for procDefId. Only its bpmnXml is replaced before the
		// domain object saves it.
		BpmDefineXmlPo bpmDefineXml = this.bpmDefineXmlRepository.get(procDefId);
		bpmDefineXml.setBpmnXml(bpmnNewXml);
		this.bpmDefineDomain.updateBpmXmlPo(bpmDefineXml);

		// 删除缓存
		CacheKey cacheKey = this.cacheKeyGenerator.generate("procdef_" + procDefId);
		// Removing the entry keyed from "procdef_" plus the id keeps that key from serving the XML
		// as it was before this update.
		this.iCache.delByKey(cacheKey.getDefKey());
	}

	/**
	 * 生成新的xml内容。
	 * 
	 * @param procDefId
	 * @param nodeId
	 * @param data
	 * @return
	 */
	protected abstract String genNewXml(String procDefId, String nodeId, T data);

	/**
	 * 通过BPM XML和数据生成XML新的内容
	 * 
	 * @param bpmnXml
	 * @param nodeId
	 * @param data
	 * @return
	 */
	public abstract String genNewXmlByBpmnXml(String bpmnXml, String nodeId, T data);

	/**
	 * Collects START, USERTASK and SIGNTASK nodes into a new list. For example, five nodes with
	 * one start and two user tasks give a list of three.
	 */
	protected List<IBpmNodeDefine> getNodeList(String procDefId) {
		List<IBpmNodeDefine> nodeList = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> nodes = this.bpmDefineReader.findNodeWithSubProcess(procDefId);
		for (IBpmNodeDefine node : nodes) {
			NodeType nodeType = node.getType();
			if (NodeType.START.equals(nodeType) || NodeType.USERTASK.equals(nodeType) || NodeType.SIGNTASK.equals(nodeType)) {
				nodeList.add(node);
			}
		}
		return nodeList;
	}
}
