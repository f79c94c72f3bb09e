/*
 * Handles the process-end event: when the engine finishes a process, it closes the matching
 * instance record, sends end notifications, moves approval and instance rows to history, and
 * queues an operation log. getBpmInst does the closing and archiving only when the context holds a
 * task-finish command for the instance. onApplicationEvent then checks whether the process was
 * started by a parent execution and, if so, hands the variables and a retargeted finish command
 * back to the parent through BpmnContextUtil. The log type is END for a top-level process and
 * CALL_END for a called one, and the user always comes from the command read before that branch.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ThreadUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.event.ProcEndEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.NotifyUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class ProcEndEventListener implements ApplicationListener<ProcEndEvent>, Ordered {
	
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmApproveRepository bpmApprovalRepository;
	@Resource
	private BpmApprove bpmApproveDomain;
	@Resource
	private BpmOperNotifyRepository bpmOperNotifyRepository;
	@Resource
	private IPartyUserService userService;
	
	@Override
    public void onApplicationEvent(ProcEndEvent ev) {
		// 流程结束后，删除工作流中的流程实例等信息。 原业务数据还保留，这时流程状态为结束
		BpmDelegateExecution exc = (BpmDelegateExecution)ev.getSource();
		String instanceId = (String)exc.getVariable("instanceId_");
        // It returns null when no task-finish command exists (a process that ends during its start)
        // or the instance row is missing, so the action command is read by the instance id.
        BpmInstPo instPo = getBpmInst(instanceId, exc);
        
        // Read once here, before the branch below; in that branch the context command is fetched
        // again, cast to IbpsTaskFinishCmd, and its instance id is switched to the parent before
        // it is stored back.
        ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instanceId);
		BpmOperTypeEnum logType = BpmOperTypeEnum.END;
        // A non-empty super-execution id means a parent execution started this process, so
        // variables and control have to flow back to that parent.
        if (!StringValidator.isZeroEmpty(exc.getSupperExecutionId())) {
			// 传递参数
			Map<String, Object> variables = exc.getVariables();
			// Publishes this process's variables as the communication variables, the same slot
			// ProcStartEventListener checks to tell a called-process start from a top-level one.
			BpmnContextUtil.setCommuVars(variables);
			// 回传参数
			String parentInstanceId = (String) variables.get("parentInstanceId_");
			String currentInstanceId = (String) variables.get("instanceId_");
			IbpsTaskFinishCmd finishCmd = (IbpsTaskFinishCmd) BpmnContextUtil
					.getActionCmd(currentInstanceId);
			// Retargets the finish command to the parent instance and attaches the parent's
			// instance record under processInstance, so later users of this command work on the
			// parent.
			finishCmd.setInstId(parentInstanceId);
			finishCmd.addTransitVars("processInstance",
					this.bpmInstRepository
							.get(parentInstanceId));
			finishCmd.addTransitVars("bpmTask_",
					finishCmd.getTransitVars("bpmTask_"));
			// 处理子流程结束
			SubProcessStartOrEndEventModel subProcessStartOrEndEventModel = new SubProcessStartOrEndEventModel();
			// The model marks a sub-process end with note type subEndGateway and travels under the
			// same transit key that SubProcEndEventListener sets.
			subProcessStartOrEndEventModel.bpmDelegateExecution = exc;
			subProcessStartOrEndEventModel.setNoteType("subEndGateway");
			finishCmd.addTransitVars("SubProcessStartOrEndEventModel",
					subProcessStartOrEndEventModel);
			BpmnContextUtil.setActionCmd(finishCmd);
            logType = BpmOperTypeEnum.CALL_END;
        }
        
        String curUser = actionCmd.getCurUser();
        BpmOperLogPo logPo = BpmOperLogBuilder.build(instPo, logType, curUser);
        ThreadUtil.execute(3, new BpmOperLogThread(logPo));
    }

    /**
     * 获取流程实例，并删除和归档流程。
     */
    protected BpmInstPo getBpmInst(String instanceId, BpmDelegateExecution exc) {
    	// Archiving is tied to a finished task; for any other command type the instance rows are
    	// left untouched.
    	Object actionObj = BpmnContextUtil.getActionCmd(instanceId);
    	BpmInstPo instPo = null;
    	if ((actionObj instanceof TaskFinishCmd)) {
    		TaskFinishCmd actionCmd = (TaskFinishCmd)actionObj;
    		instPo = this.bpmInstRepository.get(instanceId);
    		if(BeanUtils.isEmpty(instPo)){
    			return null;
    		}
    		
    		String resultType = actionCmd.getActionName();
    		
    		// 更新流程实例
    		instPo.setStatus(ProcInstStatus.STATUS_END.getKey());
    		Date createTime = instPo.getCreateTime();
    		// Wall-clock milliseconds from creation to now; for example, created at 10:00:00 and
    		// ended at 10:05:00 gives 300000. The end time is a separate new Date, so it can
    		// differ from this by a few milliseconds.
    		Long duration = new Date().getTime() - createTime.getTime();
    		instPo.setDuration(duration);
    		// The finishing command's action name is stored as the instance's result type.
    		instPo.setResultType(resultType);
    		instPo.setEndTime(new Date());
    		
    		BpmInst bpmInstDomain = this.bpmInstRepository.newInstance(instPo);
    		// The update is written before the notification step, which reads this row back from
    		// the repository.
    		bpmInstDomain.update();
    		
    		Map<String, Object> variables = exc.getVariables();
    		
    		IBpmTask bpmTask = (IBpmTask)actionCmd.getTransitVars("bpmTask_");
    		
    		// 抄送发起人
    		String startUser = (String) exc.getVariable("startUser");
    		// The starter gets a copy notice only when the startUser variable is set; their id and
    		// full name are looked up through the user service and sent as a single employee-type
    		// recipient.
    		if(StringUtils.isNotEmpty(startUser)){
    			// 需要抄送
    			String userJson = this.userService.getByIdJson(startUser);
        		User startUserObj = DefaultPartyUserPo.fromJsonString2(userJson);
        		
        		// 抄送任务处理人
        		List<Map<String, String>> copyUser = new ArrayList<Map<String, String>>();
    	        Map<String, String> map = new HashMap<>();
    	        map.put("id", startUserObj.getUserId());
    	        map.put("name", startUserObj.getFullname());
    	        map.put("type", "employee");
    	    	copyUser.add(map);
    			
    	    	// instSubject and cause are written into the execution's variable map, so the
    	    	// notification carries the task subject and the approval opinion.
    	    	variables.put("instSubject", bpmTask.getSubject());
    	    	variables.put("cause", actionCmd.getApprovalOpinion());
    			NotifyTaskModel model = NotifyTaskModel.getNotifyModel(bpmTask.getTaskId(), bpmTask.getBpmnInstId(), bpmTask.getProcInstId(), 
    	    			bpmTask.getSubject(), bpmTask.getNodeId(), bpmTask.getName(), 
    	    			bpmTask.getBpmnDefId(), variables, copyUser, ActionType.OTHER, ActionType.OTHER.getValue(), actionCmd.getApprovalOpinion());
    	    	NotifyUtil.publishNotifyEvent(model);
    		}
    		
    		// 通知
			instanceId = (String)exc.getVariable("instanceId_");
            variables = exc.getVariables();
            // 查询不到运行中的流程实例时，再去查历史流程实例
            BpmInstPo bpmInstPo = this.bpmInstRepository.get(instanceId);
            if (BeanUtils.isEmpty(bpmInstPo)) {
            	bpmInstPo = this.bpmInstRepository.getHistoryByInstId(instanceId);
            }
            // The notify type is derived from the instance and the finishing task's node, and the
            // process-end template is used.
            BpmOperNotifyPo bpmOperNotifyPo = NotifyUtil.buildNotifyPo(bpmInstPo, BpmUtil.getNotifyType(bpmInstPo, bpmTask.getNodeId()), variables, actionCmd, TemplateType.PROCESS_END);
            NotifyUtil.procNotify(actionCmd, variables, bpmInstPo, bpmOperNotifyPo);
            
            // 保存通知
            BpmOperNotify bpmOperNotifyDomain = this.bpmOperNotifyRepository.newInstance(bpmOperNotifyPo);
            bpmOperNotifyDomain.saveCascade();
            
    		// 归档审批记录
    		this.bpmApproveDomain.archiveHistory(instanceId);
    		// The history copy is written before the live rows are deleted, so the records exist
    		// in history before they leave the live table.
    		this.bpmApproveDomain.delByInstId(instanceId);
    		
    		// 归档流程实例
    		bpmInstDomain.createHistory(instanceId);
    		// Instance archiving comes last because the notification step above still reads the
    		// live instance row.
    		bpmInstDomain.delete(instanceId);
    	}
    	
    	return instPo;
    }

	@Override
	public int getOrder() {
		// Position among Ordered listeners, where lower values run earlier; every listener shown
		// here uses 5.
		return 5;
	}

}
