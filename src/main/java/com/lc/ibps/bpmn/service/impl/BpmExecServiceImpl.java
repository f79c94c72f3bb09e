/*
 * Thin transactional facade over the execution-path domain object. Each public method passes its
 * arguments unchanged to the injected BpmExec, so the push and pop logic lives there. The
 * class-level @Transactional runs each call inside a Spring transaction, so a failure in the
 * domain call rolls back its writes.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 描述：流程执行路径 处理实现类
 * </pre>
 */
@Transactional
public class BpmExecServiceImpl implements BpmExecService {

	@Resource
	private BpmExec bpmExecDomain;

	@Resource
	private BpmExecRepository bpmExecRepository;

	@Resource
	private IBpmDefineReader bpmDefineReader;

	public void pushAutoTask(BpmDelegateExecution execution) {
		// Only the execution is passed on; the domain object reads from it whatever node data it
		// needs.
		bpmExecDomain.pushAutoTask(execution);
	}

	@Override
	public void pop(String instId, String defId, String nodeId, String taskId, String executorId, String userId, String comment) {
		bpmExecDomain.pop(instId, defId, nodeId, taskId, executorId, userId, comment);
	}

	@Override
	public void popToStart(String instId, String eventSubId, String eventSubAssignee, String creator){
		bpmExecDomain.popToStart(instId, eventSubId, eventSubAssignee, creator);
	}

	public void push(BpmDelegateTask task) {
		bpmExecDomain.push(task);
	}

}
