/*
 * Reacts to the engine's sub-process end event by flagging it on the instance's action command and
 * queueing a SUB_END operation log. The process-instance id from the event model is mapped to the
 * platform instance record, whose id is the key for the command in BpmnContextUtil. The command
 * receives CurrentEventType and the event model as transit variables, the same keys the
 * sub-process start listener sets.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.ThreadUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.activiti.engine.impl.event.SubProcessEndEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class SubProcEndEventListener implements ApplicationListener<SubProcessEndEvent>,Ordered{
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	
	@Override
	public int getOrder() {
		return 5;
	}

	@Override
	public void onApplicationEvent(SubProcessEndEvent ev) {
		SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel)ev.getSource();
		String instId = model.getProcessInstanceId();
		// A row must be found here, because its id is used at once to fetch the command.
		BpmInstPo bpmInst = bpmInstQueryDao.getByInstId(instId);
		// 在动作命令中设置事件相关的传递变量
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(bpmInst.getId());
		actionCmd.addTransitVars("CurrentEventType", "SubProcessStartOrEndEvent");
		actionCmd.addTransitVars("SubProcessStartOrEndEventModel", model);
		// The operation is attributed to the user recorded on the instance's current command.
		logOperation(bpmInst, BpmOperTypeEnum.SUB_END, actionCmd.getCurUser());
	}
	
	private static void logOperation(BpmInstPo bpmInstPo, BpmOperTypeEnum logType, String curUser) {
		BpmOperLogPo logPo = BpmOperLogBuilder.build(bpmInstPo, logType, curUser);
		
		ThreadUtil.execute(3, new BpmOperLogThread(logPo));
	}
}
