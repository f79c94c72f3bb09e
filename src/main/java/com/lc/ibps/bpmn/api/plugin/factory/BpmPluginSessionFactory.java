/*
 * Builds the session objects that plugins receive. Each method passes its arguments straight to
 * the matching constructor, with no checks and no copies.
 */
package com.lc.ibps.bpmn.api.plugin.factory;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

import java.util.Map;

/**
 * 插件会话工厂。
 */
public class BpmPluginSessionFactory {

	/**
	 * The task may be null; TaskActionPluginSession allows a missing engine task.
	 */
	public TaskActionPluginSession buildTaskActionPluginSession(BpmDelegateTask bpmDelegateTask, TaskFinishCmd taskFinishCmd) {
		return new TaskActionPluginSession(bpmDelegateTask, taskFinishCmd);
	}

	/**
	 * The variables map is shared with the caller, not copied.
	 */
	public BpmUserCalcPluginSession buildBpmUserCalcPluginSession(Map<String, Object> variables, IDataObject dataObject) {
		return new BpmUserCalcPluginSession(variables, dataObject);
	}
}
