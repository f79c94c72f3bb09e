/*
 * Runs once per process element, after the engine has built the process definition. parse adds the
 * two process-level listeners, then decorate walks every activity and recurses into nested
 * activities. The process and user-task listeners are shared static instances; subprocess, call
 * activity and gateway listeners are made per activity because they carry its type. A
 * multi-instance node whose collection variable is signUsers_ plus its own ID gets a
 * SignExpression instead, so its signer list is computed when the node starts.
 */
package com.lc.ibps.bpmn.activiti.listener;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.activiti.bpmn.model.BaseElement;
import org.activiti.bpmn.model.Process;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.impl.bpmn.behavior.UserTaskActivityBehavior;
import org.activiti.engine.impl.bpmn.parser.BpmnParse;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.delegate.ActivityBehavior;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.parse.BpmnParseHandler;

/**
 * 加到每个部署的流程定义上的解析处理器（流程引擎配置的postBpmnParseHandlers）：流程解析完后，为流程、用户任务、
 * 子流程、调用活动和汇合网关加上发布平台事件的监听（ExecutionEventListener、TaskEventListener）；
 * 人员集合为signUsers_节点ID的多实例节点（见ActivitiDefTransform）按节点的执行人计算该集合，会签节点没有完成条件时
 * 按会签规则判断完成（SignExpression）。
 */
public class BpmEventParseHandler implements BpmnParseHandler {
	private static final ExecutionListener PROCESS_START = new ExecutionEventListener(ExecutionEventListener.PROCESS, ExecutionListener.EVENTNAME_START);
	private static final ExecutionListener PROCESS_END = new ExecutionEventListener(ExecutionEventListener.PROCESS, ExecutionListener.EVENTNAME_END);
	private static final TaskListener TASK = new TaskEventListener();

	@Override
	public Collection<Class<? extends BaseElement>> getHandledTypes() {
		// Only the Process element is handled, so parse runs once per process and reaches every
		// activity through the definition.
		return Collections.<Class<? extends BaseElement>>singleton(Process.class);
	}

	@Override
	public void parse(BpmnParse bpmnParse, BaseElement element) {
		ProcessDefinitionEntity definition = bpmnParse.getCurrentProcessDefinition();
		definition.addExecutionListener(ExecutionListener.EVENTNAME_START, PROCESS_START);
		definition.addExecutionListener(ExecutionListener.EVENTNAME_END, PROCESS_END);
		decorate(definition.getActivities());
	}

	private static void decorate(List<ActivityImpl> activities) {
		for (ActivityImpl activity : activities) {
			// type is the BPMN element name kept by the parser, such as userTask, subProcess or
			// parallelGateway.
			String type = (String) activity.getProperty("type");
			ActivityBehavior behavior = activity.getActivityBehavior();
			if (behavior instanceof MultiInstanceActivityBehavior) {
				MultiInstanceActivityBehavior multi = (MultiInstanceActivityBehavior) behavior;
				// The checks below look at the wrapped inner behaviour, so a multi-instance user
				// task still gets task listeners.
				behavior = multi.getInnerActivityBehavior();
				if (("signUsers_" + activity.getId()).equals(multi.getCollectionVariable())) {
					// The collection variable is cleared and the SignExpression is set, so the
					// engine takes the collection from the expression.
					multi.setCollectionVariable(null);
					multi.setCollectionExpression(new SignExpression(activity.getId(), false));
					// A completion condition from the model is kept. Only user tasks without one
					// get the sign-rule check, so a multi-instance subprocess never uses it.
					if (behavior instanceof UserTaskActivityBehavior && multi.getCompletionConditionExpression() == null) {
						multi.setCompletionConditionExpression(new SignExpression(activity.getId(), true));
					}
				}
			}
			if (behavior instanceof UserTaskActivityBehavior) {
				TaskDefinition taskDefinition = ((UserTaskActivityBehavior) behavior).getTaskDefinition();
				// Create, complete and delete all go to the same listener, which branches on the
				// event name.
				taskDefinition.addTaskListener(TaskListener.EVENTNAME_CREATE, TASK);
				taskDefinition.addTaskListener(TaskListener.EVENTNAME_COMPLETE, TASK);
				taskDefinition.addTaskListener(TaskListener.EVENTNAME_DELETE, TASK);
			} else if (ExecutionEventListener.SUB_PROCESS.equals(type) || ExecutionEventListener.CALL_ACTIVITY.equals(type)) {
				activity.addExecutionListener(ExecutionListener.EVENTNAME_START, new ExecutionEventListener(type, ExecutionListener.EVENTNAME_START));
				activity.addExecutionListener(ExecutionListener.EVENTNAME_END, new ExecutionEventListener(type, ExecutionListener.EVENTNAME_END));
				// Nested activities are decorated the same way, so user tasks inside subprocesses
				// also get listeners.
				decorate(activity.getActivities());
			} else if (("parallelGateway".equals(type) || "inclusiveGateway".equals(type)) && activity.getIncomingTransitions().size() > 1) {
				activity.addExecutionListener(ExecutionListener.EVENTNAME_END, new ExecutionEventListener(type, ExecutionListener.EVENTNAME_END));
			}
		}
	}
}
