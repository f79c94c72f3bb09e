/*
 * Handles a reject action on a user task by sending the flow back to an earlier node.
 * preActionHandler chooses the target node, reuses that node's earlier handlers when allowed,
 * marks the current node's execution as rejected and pops the execution stack. The target is the
 * explicit destination on the finish command or, when none is given, the nearest earlier
 * non-gateway execution found by findPrevNonGatewayExec. afterActionHandler then triggers the flow
 * with the same command.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 驳回
 *
 */
public class TaskActionRejectHandler extends AbstractTaskActionHandler {
	protected static Logger logger = LoggerFactory.getLogger(TaskActionRejectHandler.class);
	@Resource
	private BpmExecRepository bpmExecRepository;
	/**
	 * Reads process variables by execution id; here it reads the token_ value of the task's
	 * execution.
	 */
	@Resource
	private NatProInstService natProInstService;// 流程变量处理
	@Resource
	private BpmExecService bpmExecService;


	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}

	@Override
	public void preActionHandler(TaskActionPluginSession session,ITaskActionHandlerDefine define) {
		IbpsTaskFinishCmd taskFinishCmd = (IbpsTaskFinishCmd)session.getTaskFinishCmd();
		//任务都存在一个实例ID
		String instId = taskFinishCmd.getInstId();
		String destination = taskFinishCmd.getDestination();
		String destinationToken = "";
		// An empty mode falls back to direct, which later also sets targetNodeId_; normal skips
		// copying the previous handlers.
		String backHandMode = (String)taskFinishCmd.getTransitVars("backHandMode");
		BpmExecPo prevExec = null;// 前一个驳回的执行实例
		if(StringUtil.isEmpty(backHandMode)){
			backHandMode="direct";
		}

		IBpmTask bpmTask = (IBpmTask)taskFinishCmd.getTransitVars("bpmTask_");

		String execId = bpmTask.getExecId();
		// The token becomes the destination token only when a previous execution is found;
		// otherwise the token stays empty.
		Object tokenVar = natProInstService.getVariable(execId, "token_");
		String token = tokenVar != null ? tokenVar.toString() : null;

		// 当前节点必须存在未处理的执行记录
		BpmExecPo currExec =  bpmExecRepository.getFirstByInstNodeStatus(instId, bpmTask.getNodeId(),BpmExecPo.EXEC_STATUS_INIT);
		if(currExec == null)
		{
			throw new RuntimeException("任务已处理，不允许驳回!");
		}
		if(StringUtil.isEmpty(destination)){
			// 下一步骤为空，默认驳回到上一节点步骤
			if(BeanUtils.isNotEmpty(prevExec = findPrevNonGatewayExec(instId, bpmTask.getNodeId(), BpmExecPo.EXEC_STATUS_INIT))){
				destination = prevExec.getNodeId();
				destinationToken = token;
			}
		}else{// 如果设置下一步骤，获取下一步骤的节点步骤参数
			// With an explicit destination, only a completed execution at that node qualifies.
			if(BeanUtils.isNotEmpty(prevExec = bpmExecRepository.getFirstByInstNodeStatus(instId,destination,BpmExecPo.EXEC_STATUS_COMPLETE))){
				destination = prevExec.getNodeId();
				destinationToken = token;
			}
		}

		// Both branches leave prevExec null when nothing qualifies, which is treated as rejecting
		// from the first node.
		if(prevExec == null){
			throw new RuntimeException("第一个节点无法再继续驳回!");
		}

		taskFinishCmd.setDestination(destination);
		taskFinishCmd.setDestinationToken(destinationToken);

		// The deduplicated handlers of the previous execution are assigned only when it was
		// neither an intervention nor a multi-instance task; the HashSet does not keep their
		// order.
		if(prevExec.getInterpose()==0 && prevExec.getIsMulitiTask() == 0 && !"normal".equals(backHandMode)){
			List<BpmIdentity> identities = bpmExecRepository.findBpmIdentityById(prevExec.getId());
			Set<BpmIdentity> distinctIdentities = new HashSet<>(identities);
			List<BpmIdentity> destinationUsers = new ArrayList<>(distinctIdentities);
			taskFinishCmd.addBpmIdentity(prevExec.getNodeId(), destinationUsers);
		}

		// Unlike the earlier check, this lookup passes a null status; the record is then closed
		// with the current time, the acting user from the context command and reject status.
		BpmExecPo execPo =  bpmExecRepository.getFirstByInstNodeStatus(instId,bpmTask.getNodeId(),null);

		TaskFinishCmd taskCmd = (TaskFinishCmd)BpmnContextUtil.getActionCmd(instId);
		execPo.setEndTime(new Date());
		execPo.setExerId(taskCmd.getCurUser());
		execPo.setExecStatus(BpmExecPo.EXEC_STATUS_REJECT);

		if(taskCmd.isInterpose()) {
			execPo.setInterpose((short)1);
		}else {
			execPo.setInterpose((short)0);
		}

		BpmExec bpmExecDomain = bpmExecRepository.newInstance(execPo);
		// The rejected record is saved before the stack pop.
		bpmExecDomain.update();
		//将执行出入堆栈
		this.bpmExecService.pop(instId, bpmTask.getNodeId(), token, backHandMode,destination,destinationToken,taskFinishCmd.getCurUser());

		/* 设置目标节点 */
		if("direct".equals(backHandMode)) {
			BpmDelegateTask bpmDelegateTask = session.getBpmDelegateTask();
			ContextVariableUtil.INSTANCE.setVariable(bpmDelegateTask.getExecutionId(), "targetNodeId_", bpmTask.getNodeId());
		}
	}


	/**
	 *  获取执行节点前一个非网关节点的数据
	 */
	private BpmExecPo findPrevNonGatewayExec(String instId, String nodeId,
			Short execStatus) {

		// The first lookup uses the caller's status and every later one uses complete, each
		// starting from the node just found; the result is null or empty when the walk runs out.
		BpmExecPo bpmExec = null;

		//判断前一个节点的类型
		while (BeanUtils.isNotEmpty(bpmExec = bpmExecRepository.getPrevProcExec(instId, nodeId, execStatus))) {
			// The walk stops at a record that is not a gateway and belongs to a different node,
			// e.g. current B, previous parallel gateway G, before it A: G is skipped and A is
			// returned.
			if (!NodeType.EXCLUSIVEGATEWAY.getKey().equals(bpmExec.getNodeType())
					&& !NodeType.PARALLELGATEWAY.getKey().equals(bpmExec.getNodeType())
					&& !NodeType.INCLUSIVEGATEWAY.getKey().equals(bpmExec.getNodeType())
					&& !nodeId.equals(bpmExec.getNodeId())) {

				break;
			}
			execStatus = BpmExecPo.EXEC_STATUS_COMPLETE;
			nodeId = bpmExec.getNodeId();
		}

		return bpmExec;
	}

	@Override
	public void afterActionHandler(TaskActionPluginSession session,ITaskActionHandlerDefine define,String data) {
		IbpsTaskFinishCmd taskFinishCmd = (IbpsTaskFinishCmd)session.getTaskFinishCmd();
		// The destination and token set in preActionHandler are carried here on the same command.
		BpmUtil.trigerFlow(taskFinishCmd);
	}

	public ActionType getActionType() {
		return ActionType.REJECT;
	}
}
