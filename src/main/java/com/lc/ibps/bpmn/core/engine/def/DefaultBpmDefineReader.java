/*
 * Serves parsed process definitions to the engine. getBpmProcDefine looks in the cache, parses on
 * a miss and stores the result, and getNode, getStartEvent and findNodeWithSubProcess all go
 * through it. Parsing reads the definition row and its XML row, turns the BPMN XML into
 * Definitions and lets BpmProcDefineHandler fill the node model. Subprocess nodes are flattened
 * into one list, so node lookups also reach inner nodes.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.BpmDefineDelEvent;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.BpmProcDefineHandler;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.components.cache.CacheKeyGenerator;
import com.lc.ibps.components.cache.CacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

/**
 * 读取流程定义：由定义的BPMN XML解析出节点模型，缓存在ICache中，键为 "procdef_" + 定义ID
 * （修改节点设置的xml处理器按同一个键清除）；定义变更、删除时（BpmDefineDelEvent）也清除。
 */
@Service
public class DefaultBpmDefineReader implements IBpmDefineReader, ApplicationListener<BpmDefineDelEvent> {
	private static final String CACHE_PREFIX = "procdef_";

	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmDefineXmlRepository bpmDefineXmlRepository;
	@Resource
	private ICache iCache;
	@Resource
	private CacheKeyGenerator cacheKeyGenerator;

	/**
	 * 定义或其BPMN XML不存在时返回null。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine(String procDefId) {
		String key = cacheKey(procDefId);
		// The key comes from cacheKey, not the raw id, so reads, writes and deletes all agree on
		// it.
		BpmProcDefine procDefine = iCache.getByKey(key);
		if (procDefine == null) {
			procDefine = parse(procDefId);
			// A missing definition is not cached, so every later call parses again until the
			// definition exists.
			if (procDefine == null) {
				return null;
			}
			// CacheUtil.getExpire() decides how long the model stays cached before a read parses
			// it again.
			iCache.add(key, procDefine, CacheUtil.getExpire());
		}
		return (IBpmProcDefine) procDefine;
	}

	private BpmProcDefine parse(String procDefId) {
		BpmDefinePo defPo = bpmDefineRepository.get(procDefId);
		BpmDefineXmlPo xmlPo = bpmDefineXmlRepository.get(procDefId);
		// Both rows are read before the check, and a BPMN XML that is null or empty counts the
		// same as a missing row.
		if (defPo == null || xmlPo == null || StringUtil.isEmpty(xmlPo.getBpmnXml())) {
			return null;
		}
		Definitions definitions;
		try {
			definitions = BpmnXmlUtil.getDefinitionsByXml(xmlPo.getBpmnXml());
		} catch (Exception e) {
			// Malformed XML is an error, not a null result; the message carries the definition id
			// and the cause.
			throw new IllegalStateException("流程定义[" + procDefId + "]的BPMN XML无法解析：" + e.getMessage(), e);
		}
		BpmProcDefine procDefine = new BpmProcDefine();
		procDefine.setProcDefineId(procDefId);
		procDefine.setProcDefineKey(defPo.getDefKey());
		procDefine.setProcDefineName(defPo.getName());
		// Id, key and name come from the definition row; the handler adds the nodes, using the
		// process element taken from the parsed XML.
		BpmProcDefineHandler.INSTANCE.handleBpmProcDefine(procDefine, definitions, BpmnXmlUtil.getProcess(definitions));
		return procDefine;
	}

	@Override
	public IBpmNodeDefine getNode(String procDefId, String nodeId) {
		// This is a linear scan over the flattened list in the order addNodes builds it, and the
		// first node whose id matches is returned.
		for (IBpmNodeDefine node : findNodeWithSubProcess(procDefId)) {
			if (node.getNodeId().equals(nodeId)) {
				return node;
			}
		}
		// Also reached when the definition does not exist, since the list is then empty.
		return null;
	}

	@Override
	public IBpmNodeDefine getStartEvent(String procDefId) {
		IBpmProcDefine<IBpmProcExtendDefine> procDefine = getBpmProcDefine(procDefId);
		// Returns null for a missing definition instead of failing.
		return procDefine == null ? null : procDefine.getStartEvent();
	}

	/**
	 * 定义不存在时为空列表。
	 */
	@Override
	public List<IBpmNodeDefine> findNodeWithSubProcess(String procDefId) {
		IBpmProcDefine<IBpmProcExtendDefine> procDefine = getBpmProcDefine(procDefId);
		if (procDefine == null) {
			// Collections.emptyList is immutable, so callers may iterate the result but must not
			// add to it.
			return Collections.emptyList();
		}
		List<IBpmNodeDefine> nodes = new ArrayList<IBpmNodeDefine>();
		addNodes(nodes, procDefine.getBpmNodeDefineList());
		return nodes;
	}

	private static void addNodes(List<IBpmNodeDefine> nodes, List<IBpmNodeDefine> nodeList) {
		for (IBpmNodeDefine node : nodeList) {
			nodes.add(node);
			// Each node is added before its children, so for Start, Sub(Inner1, Inner2), End the
			// list is Start, Sub, Inner1, Inner2, End.
			if (node instanceof SubProcNodeDefine && ((SubProcNodeDefine) node).getBpmChildProcDefine() != null) {
				addNodes(nodes, ((SubProcNodeDefine) node).getBpmChildProcDefine().getBpmNodeDefineList());
			}
		}
	}

	@Override
	public void onApplicationEvent(BpmDefineDelEvent event) {
		// The event source is cast to IBpmDefine, and its defId gives the entry to drop, so the
		// next read parses again.
		iCache.delByKey(cacheKey(((IBpmDefine) event.getSource()).getDefId()));
	}

	private String cacheKey(String procDefId) {
		// The prefixed id goes through the key generator, and its getDefKey() is the key the cache
		// actually uses.
		return cacheKeyGenerator.generate(CACHE_PREFIX + procDefId).getDefKey();
	}
}
