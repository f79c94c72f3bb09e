/*
 * Wraps the service task's execution and hands it to BpmExec.pushAutoTask; when execute returns
 * normally the engine goes on along the outgoing flow.
 */
package com.lc.ibps.bpmn.activiti.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.ActivitiBpmDelegateExecution;
import com.lc.ibps.bpmn.domain.BpmExec;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;

/**
 * 自动节点（serviceTask）：记入流程执行堆栈后直接流转。
 */
public class AutoTaskDelegate implements JavaDelegate {

	@Override
	public void execute(DelegateExecution execution) {
		AppUtil.getBean(BpmExec.class).pushAutoTask(new ActivitiBpmDelegateExecution(execution));
	}
}
