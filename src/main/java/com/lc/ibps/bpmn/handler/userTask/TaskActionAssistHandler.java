/*
 * Handles the assist action type. It reports that the task must not be completed, and its
 * pre-action and post-action hooks do nothing, so assisting leaves the task open and the session
 * untouched.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

/**
 * 协办工作任务插件。
 */
public class TaskActionAssistHandler extends AbstractTaskActionHandler {
	@Override
	public boolean isNeedCompleteTask() {
		return false;
	}
	
	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine taskActionHandlerDefine){
	
	}

	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine taskActionHandlerDefine, String message){
		
	}

	public ActionType getActionType() {
		return ActionType.ASSIST;
	}

}
