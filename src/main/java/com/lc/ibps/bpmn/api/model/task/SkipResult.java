package com.lc.ibps.bpmn.api.model.task;

import java.io.Serializable;

/**
 * Whether a task created at start is skipped (finished at once).
 */
public class SkipResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not skipped unless set, so a fresh result keeps the task.
	 */
	private boolean skipTask = false;

	public boolean isSkipTask() {
		return skipTask;
	}

	public void setSkipTask(boolean skipTask) {
		this.skipTask = skipTask;
	}
}
