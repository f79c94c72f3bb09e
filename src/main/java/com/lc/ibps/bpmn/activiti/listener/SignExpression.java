/*
 * BpmEventParseHandler installs up to two instances per sign node: the collection expression
 * (completion false) and, for user tasks without a condition, the completion condition (completion
 * true). getValue branches on that flag. The completion branch only reads a Boolean that
 * TaskEventListener stored in the current command context, under signComplete_ plus the execution
 * ID. setValue is refused because the expression is read-only.
 */
package com.lc.ibps.bpmn.activiti.listener;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.ArrayList;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;
import org.activiti.engine.delegate.VariableScope;
import org.activiti.engine.impl.context.Context;

/**
 * 多实例节点的表达式。
 * <ul>
 * <li>人员集合：节点开始时（执行上还没有本地的loopCounter、nrOfInstances）计算节点的执行人，存为变量signUsers_节点ID，
 * 之后各实例取该变量（变量被清除时重新计算）；</li>
 * <li>完成条件（会签）：实例的任务完成时TaskEventListener已按会签规则判断并记下结果，这里取出。</li>
 * </ul>
 */
public class SignExpression implements Expression {
	private static final long serialVersionUID = 1L;
	/** 会签结果在命令上下文中的键前缀，后接执行ID。 */
	static final String COMPLETE_KEY = "signComplete_";

	private final String nodeId;
	private final boolean completion;

	public SignExpression(String nodeId, boolean completion) {
		this.nodeId = nodeId;
		this.completion = completion;
	}

	@Override
	public Object getValue(VariableScope scope) {
		DelegateExecution execution = (DelegateExecution) scope;
		if (completion) {
			// A missing or non-Boolean attribute counts as false, so the node keeps waiting.
			return Boolean.TRUE.equals(Context.getCommandContext().getAttribute(COMPLETE_KEY + execution.getId()));
		}
		String usersKey = "signUsers_" + nodeId;
		Object users = execution.getVariable(usersKey);
		// The list is recomputed when the variable is missing, or when neither loopCounter nor
		// nrOfInstances is local yet, as on entering the node. Later evaluations reuse the stored
		// list, so signers added by AddSignCmd stay in it.
		if (users == null || execution.getVariableLocal("loopCounter") == null && execution.getVariableLocal("nrOfInstances") == null) {
			// The result is copied into a new ArrayList, so the stored variable is separate from
			// the list kept on the action command.
			users = new ArrayList<BpmIdentity>(TaskEventListener.identities(execution, nodeId));
			execution.setVariable(usersKey, users);
		}
		return users;
	}

	@Override
	public void setValue(Object value, VariableScope scope) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getExpressionText() {
		// The text only names the expression; getValue never evaluates it.
		return completion ? "signComplete" : "signUsers_" + nodeId;
	}
}
