/*
 * Builds, for one process instance, a map from flow node id to the style used to draw that node
 * (its status and a border color). It reads the instance's approval records, falling back to the
 * historical records when the running query finds none. For each record it resolves the process
 * definition id, preferring the running instance over its history. It then picks a status: for
 * sign nodes this comes from open tasks or the last sign result, and for other nodes it is the
 * record's own status. Only the first record seen for a node sets its style, and the color is
 * looked up from the status color map.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmProcStatusService;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.FlowStatusColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmProcStatusServiceImpl implements BpmProcStatusService {
	private Logger logger = LoggerFactory.getLogger(getClass());
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;

	@Override
	public Map<String, FlowImageStyle> getProcInstStatus(String procInstId) {
		Map<String, String> colorMap = FlowStatusColorUtil.getStatusColorMap();
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		// The page is cleared so the query is meant to return every approval record of the
		// instance rather than one page.
		queryFilter.setPage(null);
		//正在运行的实例id
		queryFilter.addFilter("proc_inst_id_", procInstId, QueryOP.EQUAL);
		List<BpmApprovePo> list = bpmApproveRepository.query(queryFilter);
		//如果流程实例已经结束
		if (BeanUtils.isEmpty(list)) list = bpmApproveRepository.queryHistorys(procInstId);
		Map<String, FlowImageStyle> result = new HashMap<String, FlowImageStyle>();
		// With no records in either place an empty map is returned, never null.
		if (BeanUtils.isEmpty(list)) {
			return result;
		}
		for (BpmApprovePo bpmApprovePo : list) {
			String procDefId = null;
			String pid = bpmApprovePo.getProcInstId();
			BpmInstPo instPo = bpmInstRepository.get(pid);
			if(BeanUtils.isNotEmpty(instPo)) {
				procDefId = instPo.getProcDefId();
			}
			BpmInstHisPo instHisPo = bpmInstHisRepository.get(pid);
			// The history record is used only when the running instance is missing or has an empty
			// definition id.
			if(StringUtil.isEmpty(procDefId) && BeanUtils.isNotEmpty(instHisPo))
				procDefId = instHisPo.getProcDefId();
			String nodeId = bpmApprovePo.getTaskKey();
			// The check uses the record's raw task key. For a start node the entry may be stored
			// under the start event's id instead (see below), so a later "startNode" record is
			// checked again.
			if (!result.containsKey(nodeId)) {
				String status = null;
				if (!StringUtil.isEmpty(procDefId)) {
					boolean isSign = false;
					IBpmNodeDefine iBpmNodeDefine = bpmDefineReader.getNode(procDefId, nodeId);
					// A key of "startNode" (any case) that the definition does not contain is
					// mapped to the definition's start event, and that event's id becomes the map
					// key.
					if(iBpmNodeDefine == null && "startNode".equalsIgnoreCase(nodeId)){
						iBpmNodeDefine = bpmDefineReader.getStartEvent(procDefId);
						nodeId = iBpmNodeDefine.getNodeId();
					}
					if(iBpmNodeDefine != null)
						logger.debug("节点名称[{}]节点类型[{}]", iBpmNodeDefine.getName(), iBpmNodeDefine.getType());
					else
						logger.debug("节点ID[{}]", nodeId);
					if (iBpmNodeDefine instanceof SignNodeDefine) {
						isSign = true;
					}
					// For a sign node, any open task at the node means PENDING. With no open
					// tasks, the last sign result is used, and PENDING is used when no result has
					// been recorded.
					if (isSign) {
						List<BpmTaskPo> currTaskList = bpmTaskRepository.findByInstAndNode(pid, nodeId);
						if (BeanUtils.isEmpty(currTaskList)) {
							BpmTaskSignPo bpmTaskSignPo = bpmTaskSignRepository.getLastResult(pid, nodeId);
							if(!BeanUtils.isEmpty(bpmTaskSignPo)) {
								status = bpmTaskSignPo.getSignResult();
							} else {
								status = NodeStatus.PENDING.getKey();
							}
						} else {
							status = NodeStatus.PENDING.getKey();
						}
					} else {
						status = bpmApprovePo.getStatus();
					}
				} else {
					// Without a definition id the node type cannot be checked, so the approval
					// record's status is used directly.
					status = bpmApprovePo.getStatus();
				}
				// The color is null when the status has no entry in the color map, and the style
				// still carries the status.
				String borderColor = colorMap.get(status);
				FlowImageStyle flowImageStyle = new FlowImageStyle();
				flowImageStyle.setBorderColor(borderColor);
				flowImageStyle.setStatus(status);
				result.put(nodeId, flowImageStyle);
			}
		}
		return result;
	}
}
