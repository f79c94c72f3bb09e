/*
 * Reacts to the engine's gateway join event by tagging the instance's current action command,
 * taken from BpmnContextUtil, with the event type, the gateway note type and the event model. For
 * a "ParallelMultiInstanceEnd" flag with a stored subprocess event model, it relabels the node as
 * a synthetic start or end gateway. The task held in the command's transit variables takes that
 * node id and name and is registered in the context. If it carries a task id, the matching
 * delegate task is pushed onto the execution stack, so later processing sees the task that passed
 * the gateway.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.GatewayMetJoinEventModel;
import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.activiti.engine.impl.event.GatewayMetJoinEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.transaction.annotation.Transactional;

/**
 * GATEWAYNODE网关节点的监听器
 * 
 * 
 */
@Transactional()
public class GatewayMetJoinEventListener implements ApplicationListener<GatewayMetJoinEvent>, Ordered {

	@Resource
	private BpmInstQueryDao bpmProInstQueryDao;
	@Resource
	private NatTaskService natTaskService;
	@Resource
	private BpmExec bpmExecDomain;

	@Override
	public int getOrder() {
		return 3;
	}

	@Override
	public void onApplicationEvent(GatewayMetJoinEvent event) {
		GatewayMetJoinEventModel gatewayMetJoinEventModel = (GatewayMetJoinEventModel) event.getSource();
		String processInstanceId = gatewayMetJoinEventModel.activityExecution.getProcessInstanceId();
		String nodeId = gatewayMetJoinEventModel.activity.getId();
		String nodeName = gatewayMetJoinEventModel.activityExecution.getCurrentActivityName();
		BpmInstPo instPo = this.bpmProInstQueryDao.getByInstId(processInstanceId);
		// Engine instances with no matching record are ignored.
		if (BeanUtils.isEmpty(instPo)) {
			return;
		}
		String instId = instPo.getId();
		ActionCmd taskFinishCmd = BpmnContextUtil.getActionCmd(instId);
		
		SubProcessStartOrEndEventModel subProcessStartOrEndEventModel;
		// The subprocess model is assigned inside the condition. Example: note type "XStart" and
		// node "N1" give id "XStart-N1" and the node name followed by "开始网关"; a note type without
		// "Start" gets "结束网关".
		if (gatewayMetJoinEventModel.flag != null && gatewayMetJoinEventModel.flag.equals("ParallelMultiInstanceEnd")
				&& BeanUtils.isNotEmpty(subProcessStartOrEndEventModel = (SubProcessStartOrEndEventModel) taskFinishCmd.getTransitVars("SubProcessStartOrEndEventModel"))) {
			nodeId = subProcessStartOrEndEventModel.getNoteType() + "-" + subProcessStartOrEndEventModel.getNodeId();
			String name = subProcessStartOrEndEventModel.getNodeName();
			if (subProcessStartOrEndEventModel.getNoteType().contains("Start")) {
				nodeName = name + "开始网关";
			}else {
				nodeName = name + "结束网关";
			}
		}
		taskFinishCmd.addTransitVars("CurrentEventType", "GatewayMetJoinEvent");
		taskFinishCmd.addTransitVars("GatewayMetNoteType", gatewayMetJoinEventModel.noteType);
		taskFinishCmd.addTransitVars("GatewayMetJoinEventModel", gatewayMetJoinEventModel);
		// Without a task in transit variables, the event is still recorded on the command, but no
		// task is relabelled or pushed.
		BpmTaskPo taskPo =(BpmTaskPo) taskFinishCmd.getTransitVars("bpmTask_");
		if(BeanUtils.isEmpty(taskPo)){
			return;
		}
		taskPo.setNodeId(nodeId);
		taskPo.setName(nodeName);
		BpmnContextUtil.addTask(taskPo);
		//最关键的环节，就是当网关的条件成功了，要将网关通过的任务放到执行堆栈中去，替换一下数据
		if (!StringValidator.isZeroEmpty(taskPo.getTaskId())) {
			BpmDelegateTask bpmDelegateTask = natTaskService.getByTaskId(taskPo.getTaskId());
			bpmExecDomain.push(bpmDelegateTask);
		}

	}
}
