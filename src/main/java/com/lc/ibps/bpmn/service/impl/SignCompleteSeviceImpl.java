/*
 * Decides, after one participant acts on a multi-instance sign node, whether signing there is
 * finished, and clears the node's runtime records when it is. isComplete reads the instance's
 * pending action command from the context and picks the sign handler for that action type, which
 * returns a SignRes with the verdict, batch and node status. On completion it records the sign
 * result, marks waiting approval rows with the node status, cancels running exec records and
 * deletes the node's tasks with their assignees. The result is also passed on through execution
 * variables keyed by node and batch.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.plugin.task.SignRes;
import com.lc.ibps.bpmn.api.service.SignCompleteService;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.handler.signTask.SignActionHandlerContainer;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.List;

import javax.annotation.Resource;

/**
 * 多实例签收：单个人执行任务
 */
public class SignCompleteSeviceImpl implements SignCompleteService {
    /**
     * Maps action-type keys to sign handlers; isComplete picks one handler per call.
     */
    @Resource
    private SignActionHandlerContainer actionHandlerContainer;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	private BpmApprove bpmApproveDomain;
    @Resource
    private BpmTaskSign bpmTaskSignDomain;
    @Resource
     private BpmTaskAssign bpmTaskAssignDomain;
    @Resource
    private BpmTask bpmTaskDomain;
    @Resource
    private BpmExecRepository bpmExecRepository;
    @Resource
    private BpmExec bpmExecDomain;

	
	/**
	 * 判断会签的任务是否全部完成
	 * 
	 * @param execution
	 * @return
	 */
	public boolean isComplete(BpmDelegateExecution execution) {
        // The instance id scopes both the command lookup and every cleanup step below.
        String instanceId=(String)execution.getVariable("instanceId_");

        // A TaskFinishCmd must already be registered in BpmnContextUtil for this instance before
        // the engine asks for completion; the cast requires that type.
        TaskFinishCmd actionCmd = (TaskFinishCmd) BpmnContextUtil.getActionCmd(instanceId);
        // The chosen handler alone decides completeness, the batch and the node status used below.
        SignRes signRes = actionHandlerContainer.getSignActionHandler(actionCmd.getActionType().getKey()).handleByActionType(actionCmd, execution,actionCmd.getCurUser());
		ActionType actionType = actionCmd.getActionType() ;
		String taskId = actionCmd.getTaskId();

		if(signRes.isComplete()){
			String nodeId = execution.getNodeId();
            // The key is built per batch and node, e.g. batch 2 on node "Task1" gives
            // "signResult_2_Task1".
            String key="signResult_"+signRes.getBatch()+"_"+nodeId;
            String instResult= (String)execution.getVariable(key);
            String signResult;
            //设置会签结果到签署记录
            if(StringUtil.isBlank(instResult)) {
                // AGREE_SIGN_PASS_CANCEL maps to agree and any other status to oppose, and the
                // result is saved to the sign record under the "loopCounter" batch.
                if (NodeStatus.AGREE_SIGN_PASS_CANCEL.equals(signRes.getNodeStatus()))
                    signResult = NodeStatus.AGREE.getKey();
                else
                    signResult = NodeStatus.OPPOSE.getKey();
                Integer batch=(Integer)execution.getVariable("loopCounter");
                bpmTaskSignDomain.setSignResult(taskId,batch,signResult);
            }else{
                // A result already stored for this batch is reused and is not written to the sign
                // record again.
                signResult=instResult;
            }

            //更新审批表中待办记录的状态
            bpmApproveDomain.updStatusByWait(instanceId, nodeId, signRes.getNodeStatus().getKey(),null);
            //待干掉的执行中的记录都干掉
            bpmExecDomain.cancelExec(instanceId, nodeId, BpmExecPo.EXEC_STATUS_CANCEL);
            //删除已办、待办任务
            deleteTasks(instanceId,nodeId);
            // Only APPROVE writes the node-level and batch-level result variables; other action
            // types leave them unchanged.
            if (ActionType.APPROVE.equals(actionType)) {
                String nodeKey = "signResult_" + nodeId;
                execution.setVariable(nodeKey, signResult);
                execution.setVariable(key, signResult);
            }
            String userKey = "signUsers_" + nodeId;
            // The node's "signUsers_" variable is removed only for sequential multi-instance;
            // other types keep it.
            if (MultiInstanceType.SEQUENTIAL.equals(execution.multiInstanceType())
                    ){
                execution.removeVariable(userKey);
            }

		}
		// Cleanup above runs only when this is true; false leaves every record untouched.
		return signRes.isComplete();	
	}

	/**
	 * For each task of the instance and node, its assignees are deleted before the task itself.
	 */
	private void deleteTasks(String instanceId,String nodeId){
        List<BpmTaskPo> tasks = bpmTaskRepository.findByInstAndNode(instanceId, nodeId);
        for (BpmTaskPo task : tasks) {
            String id=task.getId();
            //删除分配人
            bpmTaskAssignDomain.delByTask(id);
            //删除任务
            bpmTaskDomain.delete(id);
        }

    }
}
