/*
 * A read-only description of one action button. TaskActionHandlerConfig matches the name and loads
 * the handler class as a container bean.
 */
package com.lc.ibps.bpmn.api.plugin.define;

import com.lc.ibps.bpmn.api.constant.ActionType;

/**
 * 任务动作（按钮）处理器的定义。
 */
public interface ITaskActionHandlerDefine {

	/**
	 * 动作名，即按钮别名，如agree、reject。
	 */
	String getName();

	/**
	 * 描述，即按钮名称。
	 */
	String getDescription();

	/**
	 * 支持的节点：start、usertask、signtask、both（用户任务和会签任务）或all。
	 */
	String getSupportType();

	/**
	 * 是否支持前置脚本。
	 */
	boolean isSupportScript();

	ActionType getActionType();

	/**
	 * 处理器的类名，按类型从容器中取其bean。
	 */
	String getHandlerClass();
}
