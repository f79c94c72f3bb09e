/*
 * Holds one event's items in a list that starts empty and is filled through its getter.
 */
package com.lc.ibps.bpmn.plugin.task.tasknotify.def.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个事件的各项通知。
 */
public class NotifyVo {
	private List<NotifyItem> notifyItemList = new ArrayList<NotifyItem>();

	public List<NotifyItem> getNotifyItemList() {
		return notifyItemList;
	}
}
