/*
 * On entry to a multi-instance sub-process, records the event on the instance's action command and
 * queues a SUB_START operation log. The engine instance id comes from the delegate execution
 * inside the event model and is mapped to the platform instance, whose id keys the command in
 * BpmnContextUtil. The event is stored under SubProcessMultiStartOrEndEvent keys, separate from
 * the CurrentEventType keys the single sub-process listeners use, so the two kinds do not share a
 * slot on the command.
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
import org.activiti.engine.impl.event.SubProcessMultiInstanceStartEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/** 
 * <pre>
 * 描述：进入多实例子流程时，添加临时变量到动作命令的传递变量中
 * </pre>
 */
@Service
public class SubProcMultiInstStartEventListener implements ApplicationListener<SubProcessMultiInstanceStartEvent>,Ordered{
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;

	@Override
	public int getOrder() {
		return 5;
	}

	@Override
	public void onApplicationEvent(SubProcessMultiInstanceStartEvent ev) {
		SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel)ev
				.getSource();
		String instId = model.bpmDelegateExecution.getBpmnInstId();
		// A row must be found for the engine id, because its id is used at once to fetch the
		// command.
		BpmInstPo bpmInst = bpmInstQueryDao.getByInstId(instId);
		// 在动作命令中设置事件相关的传递变量
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(bpmInst.getId());
		// The value names the event kind, and the model itself goes under a second key.
		actionCmd.addTransitVars("SubProcessMultiStartOrEndEvent", "SubProcessMultiStartEvent");
		actionCmd.addTransitVars("SubProcessMultiStartOrEndEventModel", model);
		
		logOperation(bpmInst, BpmOperTypeEnum.SUB_START, actionCmd.getCurUser());
	}
	
	private static void logOperation(BpmInstPo bpmInstPo, BpmOperTypeEnum logType, String curUser) {
		BpmOperLogPo logPo = BpmOperLogBuilder.build(bpmInstPo, logType, curUser);
		
		ThreadUtil.execute(3, new BpmOperLogThread(logPo));
	}

}
