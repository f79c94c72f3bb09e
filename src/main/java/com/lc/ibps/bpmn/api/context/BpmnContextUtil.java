package com.lc.ibps.bpmn.api.context;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * What the current thread's action passes to the engine listeners it sets off: the action
 * command of each process instance, the tasks created for each instance, and the variables
 * handed between a calling process and the process it calls (commu vars). What an action keeps
 * here is gone when its transaction ends, so the next action on the thread sees only its own.
 */
public class BpmnContextUtil {
	private static final ThreadLocal<Map<String, ActionCmd>> ACTION_CMDS =
			ThreadLocal.withInitial(HashMap::new);
	private static final ThreadLocal<Map<String, Set<IBpmTask>>> TASKS =
			ThreadLocal.withInitial(HashMap::new);
	/**
	 * No initial value, so get returns null until setCommuVars is called.
	 */
	private static final ThreadLocal<Map<String, Object>> COMMU_VARS =
			new ThreadLocal<Map<String, Object>>();
	/**
	 * One shared instance, so the contains check in clearWithAction can see it is already
	 * registered.
	 */
	private static final TransactionSynchronization CLEAR = new TransactionSynchronization() {
		@Override
		public void afterCompletion(int status) {
			// Clears all three maps at commit and rollback alike.
			ACTION_CMDS.remove();
			TASKS.remove();
			COMMU_VARS.remove();
		}
	};

	/** Has the current transaction, if any, clear the context when it ends. */
	private static void clearWithAction() {
		// Outside an active synchronization nothing is registered, and what is kept stays on the
		// thread until removed. Registering once per transaction keeps the clear from running more
		// than once.
		if (TransactionSynchronizationManager.isSynchronizationActive()
				&& !TransactionSynchronizationManager.getSynchronizations().contains(CLEAR)) {
			TransactionSynchronizationManager.registerSynchronization(CLEAR);
		}
	}

	/** Keeps the command under its instance id, replacing the one kept before. */
	public static void setActionCmd(ActionCmd cmd) {
		clearWithAction();
		// Keyed by instance id; a command with a null id is kept under the null key.
		ACTION_CMDS.get().put(cmd.getInstId(), cmd);
	}

	/** The command of the instance, or null. */
	public static ActionCmd getActionCmd(String instId) {
		return ACTION_CMDS.get().get(instId);
	}

	/** Adds the task to those of its instance. */
	public static void addTask(IBpmTask task) {
		clearWithAction();
		// A LinkedHashSet keeps the tasks in the order they were added and holds each task once.
		TASKS.get().computeIfAbsent(task.getProcInstId(), k -> new LinkedHashSet<IBpmTask>()).add(task);
	}

	/** The tasks added for the instance, or null. */
	public static Set<IBpmTask> getByInstId(String instId) {
		return TASKS.get().get(instId);
	}

	public static void clearTaskByInstId(String instId) {
		// Only the tasks of this instance are dropped; other instances and commands stay.
		TASKS.get().remove(instId);
	}

	/** The commu vars, or null when none are set. */
	public static Map<String, Object> getCommuVars() {
		return COMMU_VARS.get();
	}

	public static void setCommuVars(Map<String, Object> vars) {
		clearWithAction();
		// Replaces the whole map; setting null leaves getCommuVars returning null.
		COMMU_VARS.set(vars);
	}

	public static void cleanCommuVars() {
		// Drops only the commu vars; commands and tasks stay until the transaction ends.
		COMMU_VARS.remove();
	}
}
