/*
 * Builds unsaved BpmApprovePo approval records. Two builders create pending records for a task,
 * one from a delegate task and one from an ActTaskPo. A third builds a record for an automatic
 * node that is complete when created, taking its auditor from execution variables.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.Date;

/**
 * 审批表操作工具类
 * 
 */
public class BpmApprovalUtil {

	/**
	 * 构造审批记录
	 * 
	 * @param task
	 * @param instanceId
	 * @return
	 */
	public static BpmApprovePo buildTaskBpmApproval(BpmDelegateTask task, String instanceId) {
		// No id is set here, unlike the ActTaskPo overload, which generates one.
		BpmApprovePo bpmApprove = new BpmApprovePo();
		bpmApprove.setProcDefId(task.getBpmnDefId());
		// The parent instance id comes from the super-process variable, and an empty value falls
		// back to "0".
		String supInstId = (String) task.getSupperVariable("instanceId_");
		if (StringUtil.isEmpty(supInstId)) {
				supInstId = "0";
			}

		bpmApprove.setSupInstId(supInstId);
		bpmApprove.setProcInstId(instanceId);
		bpmApprove.setTaskId(task.getId());
		bpmApprove.setTaskKey(task.getTaskDefinitionKey());
		bpmApprove.setTaskName(task.getName());
		bpmApprove.setStatus(NodeStatus.PENDING.getKey());
		bpmApprove.setCreateTime(task.getCreateTime());
		return bpmApprove;

	}

	/**
	 * The caller supplies supInstId directly, and the qualified list holds a single user party
	 * string in brackets.
	 */
	public static BpmApprovePo buildTaskBpmApproval(ActTaskPo task,String supInstId,String instanceId,String userId) {
		BpmApprovePo bpmApprove = new BpmApprovePo();
		bpmApprove.setId(UniqueIdUtil.getId());
		bpmApprove.setProcDefId(task.getProcDefId());
		bpmApprove.setSupInstId(supInstId);
		bpmApprove.setProcInstId(instanceId);
		bpmApprove.setTaskId(task.getId());
		bpmApprove.setTaskKey(task.getTaskDefKey());
		bpmApprove.setTaskName(task.getName());
		bpmApprove.setStatus(NodeStatus.PENDING.getKey());
		bpmApprove.setCreateTime(task.getCreateTime());
		bpmApprove.setQualfieds("["+PartyUtil.getPartyStr(userId, PartyUtil.PARTY_USER)+"]");
		return bpmApprove;

	}

	public static BpmApprovePo buildAutoBpmApproval(BpmDelegateExecution execution, String instanceId, String nodeId,
			String name) {
		BpmApprovePo bpmApprove = new BpmApprovePo();
		bpmApprove.setProcDefId(execution.getBpmnDefId());

        // No "0" fallback is applied here, so supInstId may stay null.
        String supInstId=(String)execution.getSupperVariable("instanceId_");


		bpmApprove.setSupInstId(supInstId);
		bpmApprove.setProcInstId(instanceId);
		// Auto nodes have no task, so the node id is stored as the task key.
		bpmApprove.setTaskId(null);
		bpmApprove.setTaskKey(nodeId);
		bpmApprove.setTaskName(name);
		bpmApprove.setCreateTime(new Date());
		// Completion time equals creation time and duration is 0, so the record is already
		// finished when built.
		bpmApprove.setCompleteTime(bpmApprove.getCreateTime());
		// Auditor, auditor name and the qualified list all come from the "curUser" and
		// "curUserName" execution variables.
		String curUser=(String)execution.getVariable("curUser");
		String curUserName=(String)execution.getVariable("curUserName");
		bpmApprove.setQualfieds("["+PartyUtil.getPartyStr(curUser, PartyUtil.PARTY_USER)+"]");
		bpmApprove.setAuditor(curUser);
		bpmApprove.setAuditorName(curUserName);
		bpmApprove.setDurMs(0L);
		return bpmApprove;
	}
}
