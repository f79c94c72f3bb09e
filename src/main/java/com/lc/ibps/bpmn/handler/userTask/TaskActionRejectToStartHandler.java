/*
 * Handles rejecting a user task back to the process's start node. preActionHandler requires the
 * current node to still have an initial execution and looks up the starting execution with
 * getInit. It points the finish command's destination at the start node, marks the current
 * execution rejected and pops the execution stack to the start. No destination token is set, and
 * afterActionHandler does nothing.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

/**
 * 驳回到发起人
 *
 */
public class TaskActionRejectToStartHandler extends AbstractTaskActionHandler {
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmProcInstService bpmInstService;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmExecService bpmExecService;
	/**
	 * This field is replaced in preActionHandler by the repository's wrapper around the current
	 * execution before it is updated.
	 */
	@Resource
	private BpmExec bpmExecDomain;// 领域对象
	@Resource
	private NatProInstService natProInstService;
	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}
	
	public ActionType getActionType() {
		return ActionType.REJECT_TO_START;
	}
	
	@Override
	public void preActionHandler(TaskActionPluginSession session,ITaskActionHandlerDefine define) {
		IbpsTaskFinishCmd taskFinishCmd = (IbpsTaskFinishCmd)session.getTaskFinishCmd();
		String instId  = taskFinishCmd.getInstId();
		// An empty mode falls back to direct; normal skips copying the start node's handlers, and
		// direct also records targetNodeId_.
		String backHandMode = (String)taskFinishCmd.getTransitVars("backHandMode");
		if(StringUtil.isEmpty(backHandMode)){
			backHandMode="direct";
		}
		
		//获取任务对象
		IBpmTask bpmTask = (IBpmTask)taskFinishCmd.getTransitVars("bpmTask_");
		// 当前节点必须存在未处理的执行记录
		BpmExecPo initInstLastExec =  bpmExecRepository.getFirstByInstNodeStatus(instId, bpmTask.getNodeId(),BpmExecPo.EXEC_STATUS_INIT);
		if(initInstLastExec == null){
			throw new RuntimeException("任务已处理，不允许驳回!");
		}
		BpmExecPo initExecPo = bpmExecRepository.getInit(instId);
		
		//流程发起节点
		if(BeanUtils.isEmpty(initExecPo)){
			throw new RuntimeException("无执行信息，无法驳回到发起人!");
		}
		// The deduplicated handlers of the start execution are reused only when it was neither an
		// intervention nor a multi-instance task.
		if(initExecPo.getInterpose()==0 && initExecPo.getIsMulitiTask() == 0 && !"normal".equals(backHandMode)){
			List<BpmIdentity> identities = bpmExecRepository.findBpmIdentityById(initExecPo.getId());
			Set<BpmIdentity> distinctIdentities = new HashSet<>(identities);
			List<BpmIdentity> destinationUsers = new ArrayList<>(distinctIdentities);
			taskFinishCmd.addBpmIdentity(initExecPo.getNodeId(), destinationUsers);
		}
		taskFinishCmd.setDestination(initExecPo.getNodeId());
		
		//获取当前执行信息
		BpmExecPo currExec = bpmExecRepository.getFirstByInstNodeStatus(instId,bpmTask.getNodeId(), BpmExecPo.EXEC_STATUS_INIT );
		
		// The record re-fetched above is stamped with the current time, the acting user from the
		// context command, reject status, and an interpose flag of 1 or 0.
		TaskFinishCmd taskCmd = (TaskFinishCmd)BpmnContextUtil.getActionCmd(instId);
		currExec.setEndTime(new Date());
		currExec.setExerId(taskCmd.getCurUser());
		currExec.setExecStatus(BpmExecPo.EXEC_STATUS_REJECT);
		
		if(taskCmd.isInterpose()) {
			currExec.setInterpose((short)1);
		}else {
			currExec.setInterpose((short)0);
		}
				
		bpmExecDomain = bpmExecRepository.newInstance(currExec);
		// 更新执行实例
		bpmExecDomain.update();
		
		// 执行流回到发起人
		bpmExecService.popToStart(instId, bpmTask.getNodeId(), backHandMode,taskFinishCmd.getCurUser());
		
		/* 设置目标节点 */
		if("direct".equals(backHandMode)) {
			// In direct mode the rejecting node id is stored as targetNodeId_ on the delegate
			// task's execution.
			BpmDelegateTask bpmDelegateTask = session.getBpmDelegateTask();
			ContextVariableUtil.INSTANCE.setVariable(bpmDelegateTask.getExecutionId(), "targetNodeId_", bpmTask.getNodeId());
		}
	}

	/**
	 * Unlike the plain reject handler, nothing is triggered after completion.
	 */
	@Override
	public void afterActionHandler(TaskActionPluginSession session, ITaskActionHandlerDefine define,String data) {
	}

}
