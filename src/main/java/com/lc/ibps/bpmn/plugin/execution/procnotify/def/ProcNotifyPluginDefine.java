/*
 * Holds one notification setting per event key, in a map that starts empty and is filled by
 * callers.
 */
package com.lc.ibps.bpmn.plugin.execution.procnotify.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程通知（抄送）插件的定义：按事件（EventType的key）的通知。
 */
public class ProcNotifyPluginDefine implements IBpmPluginDefine {
	private Map<String, NotifyVo> notifyVoMap = new HashMap<String, NotifyVo>();

	/**
	 * Returns the live map, not a copy, so callers add or replace entries on it directly; there is
	 * no setter.
	 */
	public Map<String, NotifyVo> getNotifyVoMap() {
		return notifyVoMap;
	}
}
