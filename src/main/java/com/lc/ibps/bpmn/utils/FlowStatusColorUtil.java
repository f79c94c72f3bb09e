/*
 * Maps node status keys to border colors for drawing a process diagram, grouping them into four
 * classes: pending, passed, opposed and manually ended.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.bpmn.api.constant.NodeStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程图中节点状态的颜色。
 */
public class FlowStatusColorUtil {
	private static final String PENDING = "#FF0000";
	private static final String PASSED = "#00CC00";
	private static final String OPPOSED = "#0000FF";
	private static final String ENDED = "#808080";

	/**
	 * 返回状态key -> 边框颜色；没有列出的状态没有颜色。
	 */
	public static Map<String, String> getStatusColorMap() {
		// A new map is built on each call, so a caller that changes it affects no other caller;
		// start, agree, complete, automatic task, sub-process call and the sign-pass cancel status
		// all share the passed color.
		Map<String, String> map = new HashMap<String, String>();
		map.put(NodeStatus.PENDING.getKey(), PENDING);
		map.put(NodeStatus.START.getKey(), PASSED);
		map.put(NodeStatus.AGREE.getKey(), PASSED);
		map.put(NodeStatus.AGREE_SIGN_PASS_CANCEL.getKey(), PASSED);
		map.put(NodeStatus.COMPLETE.getKey(), PASSED);
		map.put(NodeStatus.AUTOTASK.getKey(), PASSED);
		map.put(NodeStatus.CALL_SUB_PROC.getKey(), PASSED);
		map.put(NodeStatus.OPPOSE.getKey(), OPPOSED);
		map.put(NodeStatus.OPPOSE_SIGN_NOPASS_CANCEL.getKey(), OPPOSED);
		map.put(NodeStatus.MANUAL_END.getKey(), ENDED);
		return map;
	}
}
