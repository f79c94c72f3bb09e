/*
 * Keeps an ordered list of action definitions. It resolves an action name first to its definition,
 * then to a handler bean that the container provides by class.
 */
package com.lc.ibps.bpmn.api.plugin.task;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务动作处理器的配置：各动作（按钮）的定义，按动作名查找定义和处理器。
 */
public class TaskActionHandlerConfig {
	/**
	 * The list starts empty, so every lookup returns null before configuration. The setter then
	 * replaces it with the given list, not a copy.
	 */
	private List<ITaskActionHandlerDefine> actionHandlerDefList = new ArrayList<ITaskActionHandlerDefine>();

	public void setActionHandlerDefList(List<ITaskActionHandlerDefine> actionHandlerDefList) {
		this.actionHandlerDefList = actionHandlerDefList;
	}

	/**
	 * 返回全部定义，按配置的顺序。
	 */
	public List<ITaskActionHandlerDefine> getAllActionHandlerDefList() {
		// Returns the stored list itself, so changes made by a caller show up in later lookups.
		return actionHandlerDefList;
	}

	/**
	 * 返回动作名对应的定义；没有时返回null。
	 */
	public ITaskActionHandlerDefine getTaskActionHandlerDef(String actionName) {
		// Scans the list in order, so if two definitions share a name the first one wins. A null
		// actionName matches nothing, and the method returns null.
		for (ITaskActionHandlerDefine define : actionHandlerDefList) {
			if (define.getName().equals(actionName)) {
				return define;
			}
		}
		return null;
	}

	/**
	 * 返回动作名对应的处理器bean；动作未配置时返回null。
	 */
	public ITaskActionHandler getTaskActionHandler(String actionName) {
		ITaskActionHandlerDefine define = getTaskActionHandlerDef(actionName);
		if (define == null) {
			return null;
		}
		try {
			// Loads the class by name and asks AppUtil for the bean of that type. The cast throws
			// ClassCastException if that bean is not an ITaskActionHandler.
			return (ITaskActionHandler) AppUtil.getBean(Class.forName(define.getHandlerClass()));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("任务动作[" + actionName + "]的处理器类不存在：" + define.getHandlerClass(), e);
		}
	}
}
