package com.lc.ibps.bpmn.api.plugin.task;

import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;

/**
 * 任务动作处理器：办理任务时按动作名选出并执行。
 */
public interface ITaskActionHandler {

	/**
	 * 执行动作。
	 * @return 是否成功
	 */
	boolean execute(TaskActionPluginSession session, ITaskActionHandlerDefine define);
}
