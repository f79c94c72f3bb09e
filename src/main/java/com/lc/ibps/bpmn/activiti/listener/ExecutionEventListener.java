/*
 * notify first climbs from the execution through its parents and stops if any has a delete reason.
 * It then dispatches on kind: process, a gateway type, or subprocess and call activity. For the
 * last two, the registered event, the node's multi-instance type and the local loopCounter
 * together decide which event is published. Call activities also put communication variables into
 * the context before each call and clear them after. join builds the gateway event both for real
 * joining gateways and for the final leave of a parallel multi-instance node.
 */
package com.lc.ibps.bpmn.activiti.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.ActivitiBpmDelegateExecution;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.CallSubProcEndEvent;
import com.lc.ibps.bpmn.api.event.CallSubProcStartEvent;
import com.lc.ibps.bpmn.api.event.ProcEndEvent;
import com.lc.ibps.bpmn.api.event.ProcStartEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import java.util.Arrays;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.impl.entity.GatewayMetJoinEventModel;
import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.activiti.engine.impl.event.GatewayMetJoinEvent;
import org.activiti.engine.impl.event.SubProcessEndEvent;
import org.activiti.engine.impl.event.SubProcessMultiInstanceStartEvent;
import org.activiti.engine.impl.event.SubProcessStartEvent;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 流程、子流程、调用活动和汇合网关的引擎事件，发布为平台的事件（流程或节点被删除时不发布）。
 * <ul>
 * <li>流程开始、结束：ProcStartEvent、ProcEndEvent；被调用的流程开始后清除传给它的通讯变量；</li>
 * <li>子流程开始：SubProcessStartEvent，多实例子流程则在开始时发布一次SubProcessMultiInstanceStartEvent；
 * 子流程结束（多实例时在最后）：SubProcessEndEvent；</li>
 * <li>调用活动开始（多实例时在进入节点、各实例之前一次）：CallSubProcStartEvent；调用活动（多实例时每个实例）结束：
 * CallSubProcEndEvent，结束后清除通讯变量；</li>
 * <li>多条进线的并行、包容网关汇合后离开：GatewayMetJoinEvent；并行多实例的子流程、调用活动的实例全部结束：
 * GatewayMetJoinEvent，flag为ParallelMultiInstanceEnd、节点类型为子流程结束网关。</li>
 * </ul>
 * 多实例节点的开始、结束事件在进入节点、每个实例和离开节点时都会触发，以执行上本地的loopCounter区分：
 * 进入节点和并行节点的最终离开时没有它。
 */
public class ExecutionEventListener implements ExecutionListener {
	private static final long serialVersionUID = 1L;
	public static final String PROCESS = "process";
	public static final String SUB_PROCESS = "subProcess";
	public static final String CALL_ACTIVITY = "callActivity";

	/** process、subProcess、callActivity或网关的类型。 */
	private final String kind;
	/** 注册的事件（start或end）：引擎对多实例的每个实例调用监听时不设事件名。 */
	private final String event;

	public ExecutionEventListener(String kind, String event) {
		this.kind = kind;
		this.event = event;
	}

	@Override
	public void notify(DelegateExecution delegateExecution) {
		ExecutionEntity execution = (ExecutionEntity) delegateExecution;
		// The walk reaches the process instance, so an execution deleted by a jump ("jump") or by
		// endProcInst ("end") publishes nothing.
		for (ExecutionEntity e = execution; e != null; e = e.getParent()) {
			if (e.getDeleteReason() != null) {
				return;
			}
		}
		// event is the name fixed at parse time, not read from the engine, so each listener
		// instance is either a start or an end listener.
		boolean start = EVENTNAME_START.equals(event);
		BpmDelegateExecution bpmExecution = new ActivitiBpmDelegateExecution(execution);
		if (PROCESS.equals(kind)) {
			if (!start) {
				AppUtil.publishEvent(new ProcEndEvent(bpmExecution));
			} else {
				AppUtil.publishEvent(new ProcStartEvent(bpmExecution));
				if (execution.getSuperExecutionId() != null) {
					BpmnContextUtil.cleanCommuVars();
				}
			}
			return;
		}
		ActivityImpl activity = execution.getActivity();
		// Any other kind is a gateway type name. The parse handler gives gateways only end
		// listeners, so this is the leave after a join.
		if (!SUB_PROCESS.equals(kind) && !CALL_ACTIVITY.equals(kind)) {
			join(execution, activity, null, kind);
			return;
		}
		boolean subProcess = SUB_PROCESS.equals(kind);
		// multi is null when the node is not multi-instance.
		MultiInstanceType multi = ActivitiBpmDelegateExecution.multiInstanceType(activity);
		// loopCounter is null on the execution that enters the node and on the final leave of a
		// parallel node; each instance has its own value.
		Integer loopCounter = (Integer) execution.getVariableLocal("loopCounter");
		if (start) {
			if (multi == null) {
				AppUtil.publishEvent(subProcess ? new SubProcessStartEvent(model(bpmExecution, NodeType.SUBSTARTGATEWAY))
						: new CallSubProcStartEvent(bpmExecution));
			} else if (loopCounter == null) {
				AppUtil.publishEvent(subProcess ? new SubProcessMultiInstanceStartEvent(model(bpmExecution, NodeType.SUBMULTISTARTGATEWAY))
						: new CallSubProcStartEvent(bpmExecution));
			} else if (!subProcess) {
				// 每个实例调用的流程同样以节点的变量（不含多实例计数）作为通讯变量开始
				Map<String, Object> variables = execution.getVariables();
				variables.keySet().removeAll(Arrays.asList("loopCounter", "nrOfActiveInstances", "nrOfCompletedInstances", "nrOfInstances"));
				BpmnContextUtil.setCommuVars(variables);
			}
			return;
		}
		// joined marks the final leave of a parallel multi-instance node, the only end case
		// without a loopCounter.
		boolean joined = MultiInstanceType.PARALLEL.equals(multi) && loopCounter == null;
		if (subProcess) {
			// Published for a subprocess that is not multi-instance, for the final parallel leave,
			// and for an instance whose loopCounter is at least nrOfInstances. For example, with
			// nrOfInstances 3, loopCounter 3 publishes and loopCounter 1 does not.
			if (multi == null || joined || loopCounter != null && loopCounter >= (Integer) execution.getVariable("nrOfInstances")) {
				AppUtil.publishEvent(new SubProcessEndEvent(model(bpmExecution, NodeType.SUBENDGATEWAY)));
			}
		} else if (!joined) {
			AppUtil.publishEvent(new CallSubProcEndEvent(bpmExecution));
			BpmnContextUtil.cleanCommuVars();
		}
		// For both subprocesses and call activities, the final parallel leave is reported as a
		// join with the ParallelMultiInstanceEnd flag and the subprocess end gateway type.
		if (joined) {
			join(execution, activity, "ParallelMultiInstanceEnd", NodeType.SUBENDGATEWAY.getKey());
		}
	}

	/**
	 * Gateways pass a null flag and their BPMN type name as noteType; the values are copied into
	 * the model as given.
	 */
	private static void join(ExecutionEntity execution, ActivityImpl activity, String flag, String noteType) {
		GatewayMetJoinEventModel model = new GatewayMetJoinEventModel();
		model.activityExecution = execution;
		model.activity = activity;
		model.flag = flag;
		model.noteType = noteType;
		AppUtil.publishEvent(new GatewayMetJoinEvent(model));
	}

	/**
	 * Copies the node ID and name from the wrapper and stores the key of the given node type.
	 */
	private static SubProcessStartOrEndEventModel model(BpmDelegateExecution execution, NodeType type) {
		SubProcessStartOrEndEventModel model = new SubProcessStartOrEndEventModel();
		model.bpmDelegateExecution = execution;
		model.setNodeId(execution.getNodeId());
		model.setNodeName(execution.getNodeName());
		model.setNoteType(type.getKey());
		return model;
	}
}
