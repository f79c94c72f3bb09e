/*
 * Builds the task buttons offered for a node type from the action handlers in the
 * taskActionHandlerConfig bean. Each handler's support type is matched against the node type, and
 * a custom button is appended after the configured ones. getButtonMap indexes the non-mobile
 * version of that list by alias.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.task.TaskActionHandlerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按钮配置。
 */
public class BpmButtonConfig {

	public static List<Button> getButtons(NodeType type, boolean isMobile) {
		List<Button> buttons = new ArrayList<>();

		// 从配置中获取按钮。
		TaskActionHandlerConfig taskActionHandlerConfig = (TaskActionHandlerConfig) AppUtil
				.getBean("taskActionHandlerConfig");
		List<ITaskActionHandlerDefine> defs = taskActionHandlerConfig.getAllActionHandlerDefList();
		for (ITaskActionHandlerDefine define : defs) {
			// Start nodes take only "start" handlers, while "both" covers user and sign tasks but
			// not start.
			if (NodeType.START.equals(type)) {
				if ("start".equals(define.getSupportType())) {
					buttons.add(createButton(define, isMobile));
				}
			} else if (NodeType.USERTASK.equals(type)) {
				if (define.getSupportType().equals("usertask") || define.getSupportType().equals("both")) {
					buttons.add(createButton(define, isMobile));
				}
			} else if (NodeType.SIGNTASK.equals(type)) {
				if (define.getSupportType().equals("signtask") || define.getSupportType().equals("both")) {
					buttons.add(createButton(define, isMobile));
				}
			}
			// Checked outside the node-type branches, so "all" handlers are added for every type,
			// including types with no branch above.
			if (define.getSupportType().equals("all")) {
				buttons.add(createButton(define, isMobile));
			}
		}
		// Added on every call, whatever the type or handlers.
		buttons.add(new Button("[自定义按钮]", "custom", true));

		return buttons;
	}

	/**
	 * On mobile the description is passed a second time as the third argument; otherwise that
	 * argument is null.
	 */
	private static Button createButton(ITaskActionHandlerDefine define, Boolean isMobile) {
		return new Button(define.getDescription(), define.getName(),
				isMobile ? define.getDescription() : null, define.isSupportScript());
	}
	
	/**
	 * Same as the two-argument call with isMobile false.
	 */
	public static List<Button> getButtons(NodeType type) {
		return getButtons(type, false);
	}

	public static Map<String, Button> getButtonMap(NodeType type) {
		Map<String, Button> buttonMap = new HashMap<>();
		for (Button button : getButtons(type)) {
			// Keyed by alias, so a later button with the same alias replaces an earlier one.
			buttonMap.put(button.getAlias(), button);
		}
		return buttonMap;
	}
}
