/*
 * A mutable bean that implements ITaskActionHandlerDefine, with one setter per property and no
 * checks. No field has a default, so supportScript reads false and every other property reads null
 * until it is set.
 */
package com.lc.ibps.bpmn.api.plugin.define;

import com.lc.ibps.bpmn.api.constant.ActionType;

/**
 * 任务动作处理器的定义，在容器配置中设置。
 */
public class TaskActionHandlerDefine implements ITaskActionHandlerDefine {
	/**
	 * This must not be null, because TaskActionHandlerConfig calls equals on it during lookup.
	 */
	private String name;
	private String description;
	private String supportType;
	private boolean supportScript;
	private ActionType actionType;
	/**
	 * This must be a fully qualified class name, because TaskActionHandlerConfig passes it to
	 * Class.forName. An unknown name causes an IllegalStateException there.
	 */
	private String handlerClass;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getSupportType() {
		return supportType;
	}

	public void setSupportType(String supportType) {
		this.supportType = supportType;
	}

	@Override
	public boolean isSupportScript() {
		return supportScript;
	}

	public void setSupportScript(boolean supportScript) {
		this.supportScript = supportScript;
	}

	@Override
	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	@Override
	public String getHandlerClass() {
		return handlerClass;
	}

	public void setHandlerClass(String handlerClass) {
		this.handlerClass = handlerClass;
	}
}
