/*
 * Handles the process-start event by recording a start approval entry and queueing an operation
 * log. When BpmnContextUtil holds no communication variables, the start is top-level: the instance
 * record already travels in the context command under processInstance and is logged as START.
 * Otherwise a parent started this process, and the listener does four things. It creates and
 * persists a running instance row linked to the parent, and registers a new command that inherits
 * the parent command's identities and transit variables. It then rewrites the execution's id
 * variables to the child and logs CALL_START under the parent command's user.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.ThreadUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.ProcStartEvent;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class ProcStartEventListener implements ApplicationListener<ProcStartEvent>, Ordered {
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	
	@Override
	public void onApplicationEvent(ProcStartEvent ev) {
		BpmDelegateExecution exc = (BpmDelegateExecution)ev.getSource();
        String instanceId = (String)exc.getVariable("instanceId_");
		
		Map<String, Object> variables = BpmnContextUtil.getCommuVars();
        if (variables == null) {
		    createStartApprove(exc, instanceId, null);

			// 非转发起子流程的情况
            ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instanceId);
            BpmInstPo proc = (BpmInstPo)actionCmd.getTransitVars("processInstance");
            logOperation(proc, BpmOperTypeEnum.START, actionCmd.getCurUser());
			return;
		}
        
        // 获取父流程实例id
        String parentInstanceId = (String) variables.get("instanceId_");
        
        // curUser has to be present in the shared variables, since toString is called on it
        // directly; it becomes the new instance's creator.
        String startUserId = variables.get("curUser").toString();
		// 新建子流程实例
		// 业务标识
		String businessKey = (String)variables.get("businessKey_");
		String supInstId = (String)variables.get("instanceId_");
        String instSubject = (String)variables.get("subject_");
		String bpmnDefId = exc.getBpmnDefId();
        
		// 创建流程实例
		IBpmDefine bpmDefine = this.bpmDefineRepository.getByBpmnDefId(bpmnDefId);
		BpmInstPo bpmInstPo = new BpmInstPo();
		bpmInstPo.setId(UniqueIdUtil.getId());
		bpmInstPo.setParentInstId(supInstId);
		bpmInstPo.setProcDefId(bpmDefine.getDefId());
		bpmInstPo.setProcDefKey(bpmDefine.getDefKey());
		bpmInstPo.setBpmnDefId(bpmDefine.getBpmnDefId());
		bpmInstPo.setProcDefName(bpmDefine.getName());
		bpmInstPo.setBpmnInstId(exc.getBpmnInstId());
		bpmInstPo.setBizKey(businessKey);
		
		// A definition whose test status is run is marked formal (Y); any other status, including
		// null, gives N.
		if("run".equals(bpmDefine.getTestStatus())){
			bpmInstPo.setIsFormmal("Y");
		}else{
			bpmInstPo.setIsFormmal("N");
		}
		bpmInstPo.setSubject(instSubject);
		bpmInstPo.setCreateBy(startUserId);
		bpmInstPo.setCreateTime(new Date());
		bpmInstPo.setStatus(ProcInstStatus.STATUS_RUNNING.getKey());
		// The child row is created first because the command and the variables below refer to its
		// id.
		this.bpmInstRepository.newInstance(bpmInstPo).create();
        
		BaseActionCmd parentActionCmd = (BaseActionCmd)BpmnContextUtil.getActionCmd(parentInstanceId);
		IbpsProcInstCmd actionCmd = new IbpsProcInstCmd();
		actionCmd.setInstId(bpmInstPo.getId());
		actionCmd.addTransitVars("processInstance", bpmInstPo);
		actionCmd.setBpmIdentities(parentActionCmd.getBpmIdentities());
		// The child command takes the parent's identities and all of its transit variables, so
		// whatever the parent carried is visible to the child.
		actionCmd.putTransitVars(parentActionCmd.getTransitVars());
		BpmnContextUtil.setActionCmd(actionCmd);
        
		variables.put("parentInstanceId_", parentInstanceId);
		// From here on the execution treats the child as the current instance, and the previous id
		// is kept under parentInstanceId_.
		variables.put("instanceId_", bpmInstPo.getId());
		variables.put("processDefId_", bpmInstPo.getProcDefId());
		variables.put("flowKey_", bpmInstPo.getProcDefKey());
		exc.setVariables(variables);
		
		// 创建启动节点
		createStartApprove(exc, bpmInstPo.getId(), parentInstanceId);
		
		// The call start is attributed to the user of the parent's command, not to curUser.
		logOperation(bpmInstPo, BpmOperTypeEnum.CALL_START, parentActionCmd.getCurUser());
	}
	
	/**
	 * 启动节点数据。
	 */
	private void createStartApprove(BpmDelegateExecution exc, String instanceId, String supInstId) {
		// Builds an automatic approval row at the fixed node startNode with START status and
		// opinion; supInstId is the parent instance id, or null for a top-level start.
		BpmApprovePo startApprovePo = BpmApprovalUtil.buildAutoBpmApproval(exc, instanceId, "startNode", "发起节点");
		startApprovePo.setStatus(NodeStatus.START.getKey());
		startApprovePo.setOpinion(NodeStatus.START.getValue());
		startApprovePo.setSupInstId(supInstId);
		BpmApprove startApprove = this.bpmApproveRepository.newInstance(startApprovePo);
		// 创建审批数据
		startApprove.create();
	}
	
	private static void logOperation(BpmInstPo bpmInstPo, BpmOperTypeEnum logType, String curUser) {
		// Builds the log record and passes it to ThreadUtil wrapped in a BpmOperLogThread, the
		// same way every listener here writes its log.
		BpmOperLogPo logPo = BpmOperLogBuilder.build(bpmInstPo, logType, curUser);
		
		ThreadUtil.execute(3, new BpmOperLogThread(logPo));
	}

	@Override
	public int getOrder() {
		return 5;
	}

}
