/*
 * Reacts to the end of a call activity by storing the communication variables on the execution and
 * marking the node's approval record complete. For single-instance and sequential multi-instance
 * activities, it also attaches a sub-process end model to the main instance's action command and
 * pushes the end gateway. Parallel multi-instance activities skip that dispatch.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.CallSubProcEndEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class CallSubProcEndEventListener implements ApplicationListener<CallSubProcEndEvent>, Ordered {

    @Resource
    private BpmApprovalService bpmApprovalService;
    @Resource
    private BpmExec bpmExecDomain;
    @Resource
    private BpmInstRepository bpmInstRepository;

    @Override
    public int getOrder() {
        // Spring runs listeners for the same event in ascending order value, so 5 places this
        // after any listeners with lower values.
        return 5;
    }

    @Override
    public void onApplicationEvent(CallSubProcEndEvent event) {
        BpmDelegateExecution execution = (BpmDelegateExecution) event.getSource();

        // A null count means the activity is not multi-instance, so it takes the single path and
        // returns early; otherwise the multi-instance type decides whether the end is dispatched.
        Integer nrOfInstances = (Integer) execution.getVariable("nrOfInstances"); // 只在多实例存在。
        if (null == nrOfInstances) {
            // 保存调用活动结束时的通讯变量。
            saveCommuVars(execution);
            // 完成审批
            completeApproval(execution);

            // 直接派发子流程已结束
            dispatchCallActivityEnd(execution);
            return;
        }
        MultiInstanceType multiInstType = execution.multiInstanceType();
        // Sequential instances dispatch before saving variables and completing the approval, the
        // reverse of the single-instance order; parallel instances never dispatch here.
        if (MultiInstanceType.SEQUENTIAL.equals(multiInstType)) {
            // 清除签收用户变量。
            String key = "signUsers_" + execution.getNodeId();
            execution.removeVariable(key);
            // 派发事件
            dispatchCallActivityEnd(execution);
        }

        // 保存调用活动结束时的通讯变量。
        saveCommuVars(execution);
        // 完成审批
        completeApproval(execution);
    }

    private static void saveCommuVars(BpmDelegateExecution execution) {
        // 保存调用活动结束时的通讯变量。
        Map<String, Object> commuVars = BpmnContextUtil.getCommuVars();
        // The key is per node: node "callA" stores under "callActivityVars_callA", replacing any
        // earlier value for that node.
        String key = "callActivityVars_" + execution.getNodeId();
        execution.setVariable(key, commuVars);
    }

    private void completeApproval(BpmDelegateExecution execution) {
        // 完成审批
        String instanceId = (String) execution.getVariable("instanceId_");
        String nodeId = execution.getNodeId();

        IBpmTask bpmTask = (IBpmTask) execution.getVariable("bpmTask_");
        // taskId stays null when no bpmTask_ variable is set, and the approval update runs with
        // that null.
        String taskId = null;
        if (!BeanUtils.isEmpty(bpmTask)) {
            taskId = bpmTask.getId();
        }

        ApprovalVo vo = new ApprovalVo(instanceId, nodeId, NodeStatus.COMPLETE, taskId);
        bpmApprovalService.updateByVo(vo);
    }


    /**
     * 派发调用活动结束
     *
     * @param execution
     */
    private void dispatchCallActivityEnd(BpmDelegateExecution execution) {
        // The model carries the execution and node identity, tagged as a sub-process end gateway,
        // for later handling of the command.
        SubProcessStartOrEndEventModel model = new SubProcessStartOrEndEventModel();
        model.bpmDelegateExecution = execution;
        model.setNodeId(execution.getNodeId());
        model.setNodeName(execution.getNodeName());
        model.setNoteType(NodeType.SUBENDGATEWAY.getKey());

        String bpmnInstId = execution.getBpmnInstId();
        BpmInstPo mainInstPo = bpmInstRepository.getByInstId(bpmnInstId);
        // The command in context is keyed by the main instance record's id, not the engine
        // instance id, so the record must be found here before its id is read.
        ActionCmd currentCmd = BpmnContextUtil.getActionCmd(mainInstPo.getId());
        currentCmd.addTransitVars("CurrentEventType", "SubProcessStartOrEndEvent");
        currentCmd.addTransitVars("SubProcessStartOrEndEventModel", model);
        bpmExecDomain.pushCallActivityEndGateWay(execution);
    }
}
