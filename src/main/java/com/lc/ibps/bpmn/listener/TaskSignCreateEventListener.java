/*
 * Handles the creation of one countersign task instance. The handler stores the converted task and
 * assigns its single assignee, then saves agent reassignments. It writes a pending approval record
 * that lists the qualified identities, and it records countersign rows under a batch id kept in a
 * node-scoped task variable. Last, it pushes the task to the execution domain. A parallel
 * countersign writes one row per loop, while a sequential countersign writes every row on loop 0
 * and later only links each new task id to its row. The process instance's action command must be
 * present in the context.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.TaskSignCreateEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 会签任务创建事件监听
 *
 */
@Service
public class TaskSignCreateEventListener implements ApplicationListener<TaskSignCreateEvent>,Ordered {
	
	/**
	 * 日志
	 */
	protected Logger logger = Logger.getLogger(getClass());
	
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTaskService bpmTaskService;
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmExec bpmExecDomain;
	@Resource
	private BpmTaskChangeRepository bpmTaskChangeRepository;
		
	@Override
	public int getOrder() {
		// This listener uses the same order value, 5, as the task notification listener, and a
		// lower value runs earlier.
		return 5;
	}

	@Override
	public void onApplicationEvent(TaskSignCreateEvent event) {
		BpmDelegateTask task = (BpmDelegateTask)event.getSource();
		IBpmTask bpmTask = bpmTaskService.convertTask(task);
		// The cast assumes convertTask returns a BpmTaskPo, since the persistent domain object is
		// built from it.
		BpmTaskPo bpmTaskPo = (BpmTaskPo)bpmTask;
		BpmTask bpmTaskDomain=bpmTaskRepository.newInstance(bpmTaskPo);
		bpmTaskDomain.create();
		ActionCmd cmd = BpmnContextUtil.getActionCmd(bpmTask.getProcInstId());
		// Each countersign instance carries one assignee in the variable "assignee", so the list
		// holds exactly one identity before any agents are added.
		BpmIdentity identity = (BpmIdentity)task.getVariable("assignee");
		//获取身份集合
		List<BpmIdentity> bpmIdentities=new ArrayList<BpmIdentity>();
		bpmIdentities.add(identity);
		// 分配任务执行人
		bpmTaskDomain.assignUser(task,bpmIdentities,cmd.getCurUser());
		
		String defKey=bpmTask.getProcDefKey();
		// A non-empty agent map is saved as a task change record so the reassignment from assignee
		// to agent is kept.
		Map<String, List<BpmIdentity>> changePartys=BpmIdentityUtil.buildAgentIdentityMap(bpmIdentities,defKey,task.getVariables());
		if (BeanUtils.isNotEmpty(changePartys)) {
			BpmTaskChange bpmTaskChangeDomain = bpmTaskChangeRepository.newInstance();
			bpmTaskChangeDomain.assign(task,changePartys);
		}
		List<BpmIdentity> agentIdentitys=BpmIdentityUtil.buildAgentIdentityList(bpmIdentities, defKey, task.getVariables());
		// Removing and then appending the agents leaves each agent identity once, at the end. For
		// example, [A] with agents [B] becomes [A,B].
		bpmIdentities.removeAll(agentIdentitys);
		bpmIdentities.addAll(agentIdentitys);
		String identityData="";
		if (BeanUtils.isNotEmpty(bpmIdentities)) {
			identityData=toIdentityJson(bpmIdentities);
		}
		// The approval record takes its instance id from the engine variable "instanceId_" and not
		// from the converted task.
		String procInstId=(String)task.getVariable("instanceId_");
		BpmApprovePo bpmApprovePo=BpmApprovalUtil.buildTaskBpmApproval(task,procInstId);
		bpmApprovePo.setQualfieds(identityData);
		bpmApprovePo.setStatus(NodeStatus.PENDING.getKey());
		BpmApprove bpmApproveDomain = bpmApproveRepository.newInstance(bpmApprovePo);
		bpmApproveDomain.create();
		// The variable loopCounter is absent outside a loop, and treating that as 0 makes the
		// check below start a new batch.
		Integer loop=(Integer)task.getVariable("loopCounter");
		if (loop==null) {
			loop=0;
		}
		// The batch is scoped to the node, so node "n1" keeps it in "signBatch_n1" and every loop
		// of that node shares it.
		String signBatchKey="signBatch_" + bpmTask.getNodeId();
		Object signBatch=task.getVariable(signBatchKey);
		//如果是第一次执行会签或批次为空，生成新的会签批次
		if (loop == 0 || BeanUtils.isEmpty(signBatch)) {
			signBatch = UniqueIdUtil.getId();
			task.setVariable(signBatchKey, signBatch);
		}
		this.logger.debug("============signBatch================>>>" + signBatch);
		MultiInstanceType multiType=task.multiInstanceType();
		if(MultiInstanceType.PARALLEL.equals(multiType)){
			String parallelProcInstId = bpmTask.getProcInstId();
			String parallelNodeId = bpmTask.getNodeId();
			BaseActionCmd parallelCmd = (BaseActionCmd)BpmnContextUtil.getActionCmd(parallelProcInstId);
			// The node's identity list from the command is indexed by loop, so loop 2 takes the
			// third identity, and the list must have more than loop entries.
			List<BpmIdentity> parallelIdentities = parallelCmd.getBpmIdentities().get(parallelNodeId);
			if (!BeanUtils.isEmpty(parallelIdentities)) {
				//并行会签只为当前循环对应的人员创建会签数据
				BpmIdentity signIdentity = parallelIdentities.get(loop);
				BpmTaskSignPo signData = bpmTaskSignRepository.getSignData(bpmTask, signIdentity);
				// The loop number is stored as a short index, so its position matches the
				// identity's position in the command list.
				signData.setIndex(loop.shortValue());
				signData.setBatch(String.valueOf(signBatch));
				BpmTaskSign bpmTaskSignDomain = bpmTaskSignRepository.newInstance(signData);
				bpmTaskSignDomain.create();
			}
		}else {
			if(loop==0){
				createSignData(bpmTask, signBatch); //创建会签数据
			}else {
				BpmTaskSign bpmTaskSignDomain = bpmTaskSignRepository.newInstance();
				// Later sequential loops add no rows and only attach this new task id to the row
				// for this batch and loop.
				bpmTaskSignDomain.setSequentialTaskId(signBatch.toString(),loop,bpmTask.getId());
			}
		}
		String signResultKey="signResult_" + signBatch + "_" + bpmTask.getNodeId();
		Object results=task.getVariable(signResultKey);
		// If a result exists under the batch key "signResult_<batch>_<node>", the node-only
		// variable "signResult_<node>" is removed.
		if(BeanUtils.isNotEmpty(results)){
			task.removeVariable("signResult_" + bpmTask.getNodeId());
		}
		
		// The task is pushed only after the task, approval and sign records are written.
		bpmExecDomain.push(task);

	}
	
	/**
	 * Builds the qualified-identity string with unquoted keys and the values appended as they are,
	 * so two identities give [{id:"1",type:"x"},{id:"2",type:"y"}], and an empty list gives "".
	 */
	private static  String toIdentityJson(List<BpmIdentity> identitys) {
		if (BeanUtils.isEmpty(identitys)) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		int length = identitys.size();
		for (int i = 0; i < length; i++) {
			BpmIdentity identity = identitys.get(i);
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append("{id:\"").append(identity.getId()).append("\",type:\"")
					.append(identity.getType()).append("\"}");
		}
		buffer.append("]");
		return buffer.toString();
	}
	
	/**
	 * Writes one countersign row per identity that the command lists for the node, indexed by
	 * position and tagged with the batch id, and it writes no rows when the list is empty or
	 * missing.
	 */
	private void createSignData(IBpmTask task, Object signBatch) {
		String procInstId = task.getProcInstId();
		String nodeId = task.getNodeId();
		BaseActionCmd cmd = (BaseActionCmd) BpmnContextUtil.getActionCmd(procInstId);
		List<BpmIdentity> identityLs = cmd.getBpmIdentities().get(nodeId);
		if (BeanUtils.isEmpty(identityLs)) {
			return;
		}
		for (int i = 0; i < identityLs.size(); i++) {
			BpmIdentity identity = identityLs.get(i);
			BpmTaskSignPo signData = bpmTaskSignRepository.getSignData(task, identity);
			signData.setIndex(i);
			signData.setBatch(String.valueOf(signBatch));
			BpmTaskSign bpmTaskSignDomain = bpmTaskSignRepository.newInstance(signData);
			bpmTaskSignDomain.create();
		}
	}
}
