/*
 * Reacts to the start of a call activity by removing the multi-instance counters from the
 * execution's variables and installing the rest as the context's communication variables. It also
 * records a CALL_SUB_PROC approval entry that points at the parent instance. For single-instance
 * and sequential multi-instance activities, it then tags the main instance's action command with a
 * sub-process start model; parallel multi-instance starts stop before that step.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.CallSubProcStartEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class CallSubProcStartEventListener implements ApplicationListener<CallSubProcStartEvent>, Ordered {

    @Resource
    private BpmApprovalService bpmApprovalService;
    @Resource
    private BpmInstRepository bpmInstRepository;
    @Resource
    private BpmApproveRepository bpmApproveRepository;

    @Override
    public void onApplicationEvent(CallSubProcStartEvent event) {
        BpmDelegateExecution execution = (BpmDelegateExecution)event.getSource();
        Map<String, Object> variables = execution.getVariables();

        // The four loop counters are removed from the map passed to setCommuVars below, so they
        // are not handed on as communication variables.
        variables.remove("loopCounter");
        variables.remove("nrOfActiveInstances");
        variables.remove("nrOfCompletedInstances");
        variables.remove("nrOfInstances");
        // 子流程的变量不应该影响到主流程的变量。
        BpmnContextUtil.cleanCommuVars();
        BpmnContextUtil.setCommuVars(variables);
        String instanceId = (String)variables.get("instanceId_");

        Integer nrOfCompletedInstances = (Integer)variables.get("nrOfCompletedInstances");
        // 没有完成实例数量，只存在于子流程的开始
        if (null == nrOfCompletedInstances) {
            String parentInstanceId = (String)variables.get("parentInstanceId_");
            // The record is built as an automatic approval for this node, then given the
            // CALL_SUB_PROC status and opinion, and supInstId links it to the calling instance.
            BpmApprovePo bpmApprovePo = BpmApprovalUtil.buildAutoBpmApproval(execution, instanceId, execution.getNodeId(), execution
                .getNodeName());
            bpmApprovePo.setStatus(NodeStatus.CALL_SUB_PROC.getKey());
            bpmApprovePo.setOpinion(NodeStatus.CALL_SUB_PROC.getValue());
            bpmApprovePo.setSupInstId(parentInstanceId);
            BpmApprove bpmApproveDomain = bpmApproveRepository.newInstance(bpmApprovePo);
            bpmApproveDomain.create();
        }

        // This is read from the execution rather than from the stripped map, so the multi-instance
        // count is still visible here.
        Integer nrOfInstances = (Integer)execution.getVariable("nrOfInstances");
        boolean isSequent = false;
        MultiInstanceType multiInstType = execution.multiInstanceType();
        if (MultiInstanceType.SEQUENTIAL.equals(multiInstType)) {
            isSequent = true;
        }
        // Parallel multi-instance (a count with a non-sequential type) returns here without a
        // start model; single-instance (null count) and sequential runs continue.
        if (null != nrOfInstances && !isSequent) {// 非单实例
            return;
        }
        SubProcessStartOrEndEventModel model = new SubProcessStartOrEndEventModel();
        model.bpmDelegateExecution = execution;
        model.setNodeId(execution.getNodeId());
        model.setNodeName(execution.getNodeName());
        model.setNoteType(NodeType.SUBSTARTGATEWAY.getKey());

        String bpmnInstId = execution.getBpmnInstId();
        // The id of the main instance record is the key for the ActionCmd held in context. While
        // the main instance starts, its record is not stored yet, and instanceId_ holds that id.
        BpmInstPo mainInstPo = bpmInstRepository.getByInstId(bpmnInstId);
        // For example, while the main instance is starting, getByInstId returns null and the id
        // from instanceId_ is used as the key instead.
        String mainInstId = mainInstPo == null ? instanceId : mainInstPo.getId();
        ActionCmd currentCmd = BpmnContextUtil.getActionCmd(mainInstId);
        currentCmd.addTransitVars("CurrentEventType", "SubProcessStartOrEndEvent");
        // Both transit variables go on the same command, so later handling can read the event type
        // and its model together.
        currentCmd.addTransitVars("SubProcessStartOrEndEventModel", model);
    }

    @Override
    public int getOrder() {
        return 5;
    }
}
